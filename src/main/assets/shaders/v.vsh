attribute vec4 a_position;
attribute vec4 a_color;
attribute vec2 a_texCoord0;

uniform mat4 u_projTrans;

varying vec4 v_color;
varying vec2 v_texCoords;
// Position in virtual units, the space of the touches and of resolution.
varying vec2 v_position;

void main()
{
    v_color = a_color;
    v_texCoords = a_texCoord0;
    v_position = a_position.xy;
    gl_Position = u_projTrans * a_position;
}
