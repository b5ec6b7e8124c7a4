/*
 * Builds a scene2d settings popup: a stage on a fill viewport, a skin carrying FreeType-generated
 * fonts, and a framed panel with a header, a vertically scrolling body and a footer. Other code
 * appends rows to the shared popupScrollWrap through the slider, button, title, icon and purchase
 * builders. The constructor must run first, because it creates the skin, tryButtons,
 * popupScrollWrap and clickListener that these builders use. Buttons mostly write flags such as
 * "show_buy", "show_ad", "show_gdpr" and "toast" into the "Settings" preferences for other code to
 * act on. showCustomization then scans the body's cells to lock or unlock the actors named as
 * premium.
 */
package com.melvivel.livewallpaper.alien_blood;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.viewport.FillViewport;

import java.util.Locale;

class LWUI
{
	private Skin skin;
	public  Stage stage;
	private TextureAtlas atlas;
	private BitmapFont font;
	private BitmapFont fontVersion;
	private BitmapFont fontSmall;
	private BitmapFont fontWhite;
	private BitmapFont fontBig;
	private Label.LabelStyle     titleLabelStyle;
	private Table   container;
	private Texture popupBackground;
	/**
	 * One texture per "slider-red" colour preview; kept here so dispose can free them.
	 */
	private final Array<Texture> colorPreviews = new Array<>();

	private Table  showMoreIcons;
	static Table   privacyTable;
	/**
	 * Table inside the scroll pane that receives every body row; rows use two columns, and
	 * showCustomization walks its cells by actor name.
	 */
	static Table   popupScrollWrap;
	static Table   popupWrap;
	static Table   purchaseTable;
	static Label   version;
	/**
	 * Named "Settings" store, used as a message channel: UI clicks set string flags here, and
	 * LiveWallpaper listens to the same store.
	 */
	static Preferences settings;
	static I18NBundle  strings;
	/**
	 * Single shared listener attached to locked actors; because the same instance is reused, it
	 * can be found and removed again.
	 */
	static ClickListener clickListener;
	/**
	 * Holds every try button built, so one click or showCustomization can relabel all of them
	 * together.
	 */
	static Array<TextButton> tryButtons;
	static ScrollPane popupScroll;
	LWScreenSettings lwScreenSettings;

	LWUI(LWScreenSettings lwScreenSettings)
	{
		this.lwScreenSettings = lwScreenSettings;

		LWUI.settings = Gdx.app.getPreferences("Settings");
		// I18NBundle.get throws MissingResourceException for a key absent from this bundle, so
		// every title or text key passed to the builders must exist in it.
		strings = I18NBundle.createBundle(Gdx.files.internal("strings/Strings"), new Locale("en")); // set your locale here manually if needed

		// Runs first: the skin, stage, container and tryButtons that it creates are used by
		// everything below.
		initStageSkinAndFonts();

		Table table = new Table(skin);
		LWUI.popupWrap = new Table(skin);
		// Popup width in world units, from the screen's aspect ratio. For example, a 1080x1920
		// screen with a HEIGHT of 1920 gives 0.5625*1920-60 = 1020.
		float width = Gdx.graphics.getWidth()/(float)Gdx.graphics.getHeight()*LWGlobal.HEIGHT-60;
		table.add(LWUI.popupWrap).expandY().fillY().width(width).height(LWGlobal.HEIGHT-120).pad(60, 60, 60, 60);
		popupBackground = new Texture(Gdx.files.internal("popupBackground.png"));
		// The four numbers are the left, right, top and bottom split sizes, so the corners keep
		// their pixel size while the middle stretches.
		LWUI.popupWrap.setBackground(new NinePatchDrawable(new NinePatch(popupBackground, 12,12,12,14)));
		// Transform is turned on so that scale or rotation actions can apply to the whole popup;
		// the origin's x is its horizontal middle.
		LWUI.popupWrap.setTransform(true);
		LWUI.popupWrap.setOrigin(width * 0.5f, 0.5f);

		table.row();

		// Adds the header row before the scroll row, which gives the vertical order header, body,
		// footer.
		initCustomizationHeader();

		LWUI.popupScrollWrap = new Table(skin);
		LWUI.popupScroll = new ScrollPane(LWUI.popupScrollWrap);
		// Only vertical scrolling is allowed.
		LWUI.popupScroll.setScrollingDisabled(true, false);
		// With this off, a slider keeps its touch focus when the pane starts to scroll, so
		// horizontal drags are not cut off.
		LWUI.popupScroll.setCancelTouchFocus(false);
		LWUI.popupWrap.add(LWUI.popupScroll).expand().fill().pad(30, 60, 30, 60);

		LWUI.popupWrap.row();

		initCustomizationFooter();

		// Built only after the body exists, so showCustomization must not run before this
		// constructor finishes.
		LWUI.clickListener = new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				LWUI.settings.putString("toast", LWUI.strings.get("feature_locked")).flush();
				super.clicked(event, x, y);
			}
		};

		container.add(table);

		// From here on, the stage alone receives input.
		Gdx.input.setInputProcessor(stage);
	}

	/**
	 * Relabels every try button, then walks each body cell. Unless "purchased" or "premium" is
	 * "yes", actors named "premium" are disabled, made untouchable or faded to 30% alpha, with the
	 * locked listener attached. Otherwise they are restored to full alpha and the purchase panel
	 * is removed. "premium" is cleared at the end, so a later call locks again unless one of the
	 * flags is set once more.
	 */
	static void showCustomization()
	{
		for(TextButton textButton : LWUI.tryButtons) textButton.setText(LWUI.strings.get("try_unlock"));

		if(!LWUI.settings.getString("purchased", "").equals("yes") && !LWUI.settings.getString("premium", "").equals("yes"))
			for(Cell c : LWUI.popupScrollWrap.getCells())
			{
				Actor actor = c.getActor();

				try
				{
					// An unnamed actor yields null here; the catch below logs the exception and
					// the loop goes on to the next cell.
					if (actor.getName().equals("premium"))
					{
						// getClass().equals matches the exact class only. A disabled slider cannot
						// be dragged, but it still receives the click that shows the toast.
						if(actor.getClass().equals(Slider.class)) ((Slider) actor).setDisabled(true);
						if (actor.getClass().equals(TextButton.class)) ((TextButton) actor).setTouchable(Touchable.disabled);
						// Removing the listener before adding it keeps one copy on the actor,
						// however many times this runs.
						actor.getListeners().removeValue(clickListener, true);
						actor.addListener(clickListener);
						// Keeps the RGB values and changes only alpha, so the tint that was set is
						// preserved.
						actor.setColor(actor.getColor().r, actor.getColor().g, actor.getColor().b, 0.3f);
					}
					else if (actor.getName().equals("premiumTitle"))
					{
						 actor.getListeners().removeValue(clickListener, true);
						 actor.addListener(clickListener);
						 actor.setColor(actor.getColor().r, actor.getColor().g, actor.getColor().b, 0.3f);
					}
				}
				catch (Exception e)
				{
					Gdx.app.log("Exception", "" + e.getMessage());
				}
			}
		else
	        for(Cell c : LWUI.popupScrollWrap.getCells())
			{
                Actor actor = c.getActor();

	            try
                {
                	if (actor.getName().equals("premium"))
					{
						if(actor.getClass().equals(Slider.class)) ((Slider) actor).setDisabled(false);
						if (actor.getClass().equals(TextButton.class)) ((TextButton) actor).setTouchable(Touchable.enabled);
						actor.removeListener(clickListener);
						actor.setColor(actor.getColor().r, actor.getColor().g, actor.getColor().b, 1f);
					}
                    else if (actor.getName().equals("premiumTitle"))
					{
                        actor.removeListener(clickListener);
                        actor.setColor(actor.getColor().r, actor.getColor().g, actor.getColor().b, 1f);
                    }
					else if (actor.getName().equals("purchaseButton")) actor.remove();
                }
                catch (Exception e)
                {
                    Gdx.app.log("Exception", "" + e.getMessage());
                }
			}

		LWUI.version.setText(LWGlobal.version);

		// Consumes the one-shot "premium" flag.
		LWUI.settings.putString("premium", "").flush();
	}

	/**
	 * Adds a two-column panel with buy and try buttons, price and description labels, and a
	 * consent button. The panel is wrapped in a Group named "purchaseButton" so showCustomization
	 * can remove it as one cell.
	 */
	void initPurchaseButton()
	{
		LWUI.popupScrollWrap.row();

		Table t = new Table(skin);

		final TextButton purchaseButton = new TextButton(LWUI.strings.get("feature_unlock"), skin, "greenBuy");
		purchaseButton.addListener(new ClickListener()
		{
			@Override
			public void clicked (InputEvent event, float x, float y)
			{
				// Click feedback: clearing earlier actions restarts the pop on quick repeated
				// taps; the button snaps to half size, then grows back over 0.2s.
				if(purchaseButton.hasActions()) purchaseButton.clearActions();
				purchaseButton.setScale(0.5f);
				purchaseButton.addAction(Actions.scaleTo(1, 1, 0.2f, Interpolation.pow5Out));

				LWUI.settings.putString("show_buy", "yes").flush();

				super.clicked(event, x, y);
			}
		});
		t.add(purchaseButton).align(Align.left).pad(60, 0f, 30, 10f).expandX().fillX();

		final TextButton tryButton = new TextButton(LWUI.strings.get("try_unlock"), skin, "blackBuy");
		LWUI.tryButtons.add(tryButton);
		tryButton.addListener(new ClickListener()
		{
			@Override
			public void clicked (InputEvent event, float x, float y)
			{
				if(tryButton.hasActions()) tryButton.clearActions();
				tryButton.setScale(0.5f);
				tryButton.addAction(Actions.scaleTo(1, 1, 0.2f, Interpolation.pow5Out));

				// Every try button shows "please_wait" until showCustomization resets the text.
				for(TextButton textButton : LWUI.tryButtons) textButton.setText(LWUI.strings.get("please_wait"));

				LWUI.settings.putString("show_ad", "yes").flush();

				super.clicked(event, x, y);
			}
		});
		t.add(tryButton).align(Align.left).pad(60, 10f, 30, 0f).expandX().fillX();

		t.row();

		Label labelPrice = new Label(LWUI.strings.get("only") + " " + LWGlobal.SKUPrice, skin, "font");
		labelPrice.setAlignment(Align.center);
		t.add(labelPrice).expandX().fillX().pad(0,0,10,5);

		Label labelTry = new Label(LWUI.strings.get("try_desc"), skin, "font");
		labelTry.setAlignment(Align.center);
		t.add(labelTry).expandX().fillX().align(Align.top).pad(0,5,10,0);

		t.row();

		Label labelCancel = new Label(LWUI.strings.get("cancel_any"), skin, "font");
		labelCancel.setAlignment(Align.center);
		t.add(labelCancel).expandX().fillX().pad(0,0,30,5);

		final TextButton tryGDPRButton = new TextButton(LWUI.strings.get("change_policy"), skin, "grey");
		tryGDPRButton.setScale(0.875f);
		tryGDPRButton.addListener(new ClickListener()
		{
			@Override
			public void clicked (InputEvent event, float x, float y)
			{
				LWUI.settings.putString("show_gdpr", "yes").flush();
				super.clicked(event, x, y);
			}
		});
		t.add(tryGDPRButton).expandX().fillX().align(Align.top).pad(0,5,30,0);

		// pack sizes t to its preferred size so the Group can copy it. For an actor that does not
		// lay itself out, such as a plain Group, the cell uses its width and height, so leaving it
		// unsized would give the cell zero size.
		t.pack();

		Group g = new Group();
		g.setName("purchaseButton");
		g.addActor(t);
		g.setSize(t.getWidth(), t.getHeight());

		LWUI.purchaseTable = t;

		LWUI.popupScrollWrap.add(g).colspan(2).expandX().fillX().align(Align.center);
	}

	/**
	 * Adds an optional title row, then a full-width slider row. A "slider-red" style also puts a
	 * round colour preview in the first column, beside a title label one column wide.
	 */
	void initCustomizationSlider(String title, Preferences prefs, String key, float min, float max, String style, boolean premium, ChangeListener changeListener)
	{
		LWUI.popupScrollWrap.row();

		if(!title.isEmpty())
		{
			if (style.equals("slider-red"))
			{
				// A 240px grey disc, overlaid with a near-white disc of radius 104, leaves a 16px
				// ring; the Image tint below colours both parts.
				Pixmap circle = new Pixmap(240, 240, Pixmap.Format.RGBA8888);
				circle.setColor(new Color(0.8f,0.8f,0.8f,1) );
				circle.fillCircle(120, 120, 120);
				circle.setColor(new Color(0.99f,0.99f,0.99f,1) );
				circle.fillCircle(120, 120, 104);

				colorPreviews.add(new Texture(circle));
				Image preview = new Image(colorPreviews.peek());
				// The preview colour comes from the key with its last character replaced by R, G
				// and B: for example, "tintR" reads "tintR", "tintG" and "tintB".
				preview.setColor(new Color(prefs.getFloat(key.substring(0,key.length()-1)+"R"), prefs.getFloat(key.substring(0,key.length()-1)+"G"),
				prefs.getFloat(key.substring(0,key.length()-1)+"B"), 1f));
				preview.setName("colorPreview");
				// The pixmap can go once the Texture has been built from it; the texture stays in
				// colorPreviews.
				circle.dispose();
				LWUI.popupScrollWrap.add(preview).colspan(1).align(Align.left).width(48).height(48).pad(30,0,15,15);
			}

			Label label = new Label(LWUI.strings.get(title), titleLabelStyle);
			// Names the title "premiumTitle" so showCustomization fades it with its slider.
			label.setName(premium ? "premiumTitle":"");

			LWUI.popupScrollWrap.add(label).colspan(style.equals("slider-red") ? 1:2).expandX().fillX().align(Align.left).pad(30,0,15,0);

			LWUI.popupScrollWrap.row();
		}

		Slider slider = new Slider(min, max, 0.01f, false, skin);
		// Horizontal, with a 0.01 step; an empty style keeps the skin's default slider.
		if(!style.isEmpty()) slider = new Slider(min, max, 0.01f, false, skin, style);
		// Preferences.getFloat returns 0 for a missing key, and setValue clamps the value into
		// min..max.
		slider.setValue(prefs.getFloat(key));
		slider.setName(premium ? "premium":"");
		slider.setUserObject(key);
		// A supplied listener replaces the default LWChangeListener, which is given the slider
		// only for styles starting with "slider-".
		if(changeListener == null) slider.addListener(new LWChangeListener(lwScreenSettings, prefs, key, style.startsWith("slider-") ? slider:null));
		else slider.addListener(changeListener);

		LWUI.popupScrollWrap.add(slider).colspan(2).expandX().fillX().pad(15,0,15,0);
	}

	/**
	 * Adds a centred full-width button; premium buttons are locked and unlocked by
	 * showCustomization through their name.
	 */
	void initButton(String text, boolean premium, ClickListener listener)
	{
		LWUI.popupScrollWrap.row();

		TextButton button = new TextButton(LWUI.strings.get(text), skin, "black");
		button.setName(premium ? "premium":"");
		button.addListener(listener);

		LWUI.popupScrollWrap.add(button).colspan(2).align(Align.center).pad(45,0,30, 0);
	}

	/**
	 * Adds the "more" caption and an empty left-aligned icon row. It must run before
	 * initCustomizationButton, which adds to showMoreIcons.
	 */
	void initCustomizationTitle()
	{
		Table caption = new Table(skin);
		caption.add(new Label(LWUI.strings.get("more"), titleLabelStyle)).align(Align.left).padRight(15);
		caption.add(new Label(LWUI.strings.get("ad"), skin, "font")).align(Align.left).padTop(2);
		caption.setName("showMore");

		LWUI.popupScrollWrap.row();
		LWUI.popupScrollWrap.add(caption).colspan(2).expandX().align(Align.left).pad(30,0,15,0);
		LWUI.popupScrollWrap.row();

		showMoreIcons = new Table(skin);
		showMoreIcons.setName("showMoreIcons");
		showMoreIcons.align(Align.left);

		LWUI.popupScrollWrap.add(showMoreIcons).colspan(2).expandX().fillX().align(Align.left);
	}

	/**
	 * Appends an image button to the icon row that opens the store details page for packageName.
	 */
	void initCustomizationButton(String style, final String packageName)
	{
		ImageButton button = new ImageButton(skin, style);
		button.addListener(new ClickListener()
		{
			@Override
			public void clicked (InputEvent event, float x, float y)
			{
				Gdx.net.openURI("https://play.google.com/store/apps/details?id=" + packageName);
				super.clicked(event, x, y);
			}
		});

		showMoreIcons.add(button).align(Align.left).pad(30,0,30,30);
	}

	private void initCustomizationHeader()
	{
		Table customizationHeaderTable = new Table(skin);
		LWUI.popupWrap.add(customizationHeaderTable).expandX().fillX().pad(60,60,30,60);

		LWUI.popupWrap.row();

		customizationHeaderTable.add(new Image(skin.getDrawable("logo"))).height(120).width(120).align(Align.left).expandX();

		// Stored statically so that showCustomization can reset its text.
		LWUI.version = new Label(LWGlobal.version, skin, "font");
		customizationHeaderTable.add(LWUI.version).align(Align.topRight).expandX();
	}

	/**
	 * One row of three grey buttons. The subscriptions button opens a page for this SKU only when
	 * "purchased" is "yes"; restore raises the same "show_buy" flag as the buy button; the policy
	 * button toggles the policy text.
	 */
	private void initCustomizationFooter()
	{
		Table customizationFooterTable = new Table();

		final TextButton subsTextButton = new TextButton(LWUI.strings.get("subs"), skin, "grey");
		subsTextButton.addListener(new ClickListener()
		{
			@Override
			public void clicked (InputEvent event, float x, float y)
			{
				if(LWUI.settings.getString("purchased", "").equals("yes"))
					Gdx.net.openURI("https://play.google.com/store/account/subscriptions?sku=" + LWGlobal.SKU + "&package=" + LWGlobal.packageName);
				else Gdx.net.openURI("http://play.google.com/store/account/subscriptions");
				super.clicked(event, x, y);
			}
		});
		customizationFooterTable.add(subsTextButton);

		final TextButton restoreButton = new TextButton(" - " + LWUI.strings.get("restore"), skin, "grey");
		restoreButton.addListener(new ClickListener()
		{
			@Override
			public void clicked (InputEvent event, float x, float y)
			{
				LWUI.settings.putString("show_buy", "yes").flush();
				super.clicked(event, x, y);
			}
		});
		customizationFooterTable.add(restoreButton);

		final TextButton privacyTextButton = new TextButton(" - " + LWUI.strings.get("policy"), skin, "grey");
		privacyTextButton.addListener(new ClickListener()
		{
			@Override
			public void clicked (InputEvent event, float x, float y)
			{
				// Toggle: a second tap removes the policy and clears the reference, so the next
				// tap builds it again.
				if (privacyTable != null)
				{
					privacyTable.remove();
					privacyTable = null;
				}
				else  LWUI.this.initPrivacyPolicy();
				super.clicked(event, x, y);
			}
		});
		customizationFooterTable.add(privacyTextButton);

		LWUI.popupWrap.add(customizationFooterTable).pad(0,30,30,30);
	}

	private void initPrivacyPolicy()
	{
		privacyTable = new Table();
		// Read before the policy row is added, so it reflects only the rows already there.
		float scroll = LWUI.popupScrollWrap.getHeight() + 200;
		privacyTable.add(new Label("Privacy Policy", skin, "title")).expandX().fillX().pad(120,0,60,0);
		privacyTable.row();
		String policy = Gdx.files.internal("privacy_policy.txt").readString();
		Label policyLabel = new Label(policy, skin, "text");
		policyLabel.setWrap(true);
		privacyTable.add(policyLabel).expandX().fillX();
		LWUI.popupScrollWrap.row();
		LWUI.popupScrollWrap.add(privacyTable).colspan(2).expandX().fillX().pad(0);
		LWUI.popupScroll.scrollTo(0, scroll, 0, 0);
	}

	/**
	 * Generates five fonts from one Roboto generator (40 dark grey, 35 light grey, 35 dark grey,
	 * 35 white, 45 white), each with linear filtering. It registers them and the atlas regions
	 * before loading uiskin.json, so the JSON can refer to them by name.
	 */
	private void initStageSkinAndFonts()
	{
		LWUI.tryButtons = new Array<>();
		FreeTypeFontGenerator ftfg = new FreeTypeFontGenerator(Gdx.files.internal("fonts/Roboto.ttf"));
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		parameter.size = 40;
		parameter.color = Color.DARK_GRAY;
		titleLabelStyle = new Label.LabelStyle();
		font = ftfg.generateFont(parameter);
		font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		titleLabelStyle.font = font;
		FreeTypeFontGenerator.FreeTypeFontParameter parameterVersion = new FreeTypeFontGenerator.FreeTypeFontParameter();
		parameterVersion.size = 35;
		parameterVersion.color = Color.LIGHT_GRAY;
		fontVersion = ftfg.generateFont(parameterVersion);
		fontVersion.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		FreeTypeFontGenerator.FreeTypeFontParameter parameterSmall = new FreeTypeFontGenerator.FreeTypeFontParameter();
		parameterSmall.size = 35;
		parameterSmall.color = Color.DARK_GRAY;
		fontSmall = ftfg.generateFont(parameterSmall);
		fontSmall.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		FreeTypeFontGenerator.FreeTypeFontParameter parameterWhite = new FreeTypeFontGenerator.FreeTypeFontParameter();
		parameterWhite.size = 35;
		parameterWhite.color = Color.WHITE;
		fontWhite = ftfg.generateFont(parameterWhite);
		fontWhite.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		FreeTypeFontGenerator.FreeTypeFontParameter parameterBig = new FreeTypeFontGenerator.FreeTypeFontParameter();
		parameterBig.size = 45;
		parameterBig.color = Color.WHITE;
		fontBig = ftfg.generateFont(parameterBig);
		fontBig.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// Every font is already generated; each keeps its own texture after the generator is
		// released.
		ftfg.dispose();

		atlas = new TextureAtlas(Gdx.files.internal("skin/uiskin.atlas"));
		skin = new Skin();
		skin.add("default-font", font, BitmapFont.class);
		skin.add("version-font", fontVersion, BitmapFont.class);
		skin.add("white-font", fontWhite, BitmapFont.class);
		skin.add("big-font", fontBig, BitmapFont.class);
		skin.add("small-font", fontSmall, BitmapFont.class);
		skin.addRegions(atlas);
		skin.load(Gdx.files.internal("skin/uiskin.json"));

		// FillViewport keeps the aspect ratio and fills the screen, cropping whatever overflows.
		stage = new Stage(new FillViewport(LWGlobal.WIDTH, LWGlobal.HEIGHT));
		container = new Table();
		stage.addActor(container);
		container.pad(0,0,0,0).setFillParent(true);
	}

	/**
	 * Actions are advanced before drawing, so scale pops show their new size in the same frame.
	 */
	void render(float delta)
	{
		stage.act(delta);
		stage.draw();
	}

	void resize(int width, int height)
	{
		// The third argument re-centres the camera on the world after each size change.
		stage.getViewport().update(width, height, true);
	}

	void dispose()
	{
		stage.dispose();
		atlas.dispose();
		// Also disposes the fonts added to the skin; a second dispose of a font throws.
		skin.dispose();
		popupBackground.dispose();
		for (Texture texture : colorPreviews) texture.dispose();
	}
}
