#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;
varying vec2 v_position;

uniform sampler2D u_texture;
uniform float time;
// x, y and age of three touches.
uniform float touches[9];
uniform vec2 resolution;
uniform vec3 colors1;
uniform vec3 colors2;
uniform float intensity;
uniform float touch;

void main()
{
    // The frame buffer reaches the screen upside down, so the scene is drawn flipped here.
    vec2 position = vec2(v_position.x, resolution.y - v_position.y);
    vec2 uv = vec2(v_texCoords.x, 1.0 - v_texCoords.y);
    // The wave moves the image in time, as far as intensity allows.
    uv.x += sin(uv.y * 12.0 + time) * 0.01 * intensity;
    uv.y += cos(uv.x * 9.0 + time) * 0.01 * intensity;

    // A ring spreads from each touch while its age lies between 0 and 10.
    float rings = 0.0;
    for (int i = 0; i < 3; i++)
    {
        float age = touches[i * 3 + 2];
        if (age > 0.0 && age < 10.0)
        {
            vec2 d = position - vec2(touches[i * 3], touches[i * 3 + 1]);
            float ring = (1.0 - smoothstep(0.0, 40.0, abs(length(d) - age * 60.0))) * (1.0 - age / 10.0);
            uv += normalize(d + 0.001) * ring * 0.01 * touch;
            rings += ring;
        }
    }

    vec4 texel = texture2D(u_texture, uv);
    // Top colour at the top, bottom colour at the bottom.
    vec3 gradient = mix(colors2, colors1, clamp(position.y / resolution.y, 0.0, 1.0));
    gl_FragColor = vec4(texel.rgb * gradient + rings * 0.1 * touch, 1.0) * v_color;
}
