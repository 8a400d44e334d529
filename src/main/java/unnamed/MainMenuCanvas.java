/*
 * Runs the front end of a game as one full-screen canvas driven by a byte screenState: splash (0),
 * logo and loading (1), main menu (2), play (3), options (5), help (6), about (7), quit prompt or
 * name entry (8), pause (9) and high scores (10). The same state chooses what paint draws, what
 * the background thread in run does on each pass, and how keyPressed and pointerPressed react.
 * Pointer taps are turned into key codes and passed back through keyPressed. Screens left with the
 * right soft key return to previousState, which the code that opens them sets. High scores are
 * kept in two record stores of six records each, one for names and one for scores; confirmQuitGame
 * fills them, sorts them together and writes them back.
 */
package unnamed;

import com.tt.j2me.helper.framework.BaseCanvas;
import com.tt.j2me.helper.framework.HighScoreScreen;
import com.tt.j2me.helper.framework.ImageUtil;
import com.tt.j2me.helper.framework.RecordStoreHelper;
import com.tt.j2me.helper.framework.SoundPlayer;
import com.tt.j2me.helper.framework.TextLoader;
import com.tt.j2me.main.TTAppMIDlet;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Runnable so the constructor can start the state-driven loop in run on its own thread.
 */
public final class MainMenuCanvas extends BaseCanvas implements Runnable {

    private TTAppMIDlet midlet;
    private TextLoader textLoader;
    private GameplayScreen gameScreen;
    private RecordStoreHelper recordStore;
    private Image menuBackground;
    private Image splashImage;
    private Image logoImage;
    /**
     * Six score slots, one per record in the score store, which sortScores orders; static so the
     * static sort can reach it.
     */
    private static int[] scores;
    private int pointerX = 0, pointerY = 0;
    /**
     * Static so the static drawSoftKeys can place labels; both are set once in initialize.
     */
    private static int screenWidth, screenHeight;
    /**
     * Highlighted row, shared by every menu screen and set back to 0 whenever a screen is opened
     * or left.
     */
    private int selectedIndex = 0;
    private boolean running = true, initialized = false;
    /**
     * Chooses between the quit prompt and the name editor in state 8; it is public and is never
     * set to true in this class.
     */
    public boolean enteringName = false;
    /**
     * Volatile because the run loop reads it on its own thread and must see every change.
     */
    private volatile byte screenState = -1;
    /**
     * Flipped on each release during play; pointerPressed forwards a tap only while it is true.
     */
    private static boolean pointerHeld = false;
    /**
     * State the right soft key returns to; -1 means none, and it is reset to that after the
     * return.
     */
    private byte previousState = -1;
    /**
     * Counts loop passes in state 1; a key press there jumps it straight to the limit.
     */
    private int loadingProgress = 0;
    private String[] helpLines, aboutLines;
    private String[] mainMenuItems, optionItems, pauseItems, records;

	
    /**
     * Replaced by the name records once they are read, and kept index for index with scores by
     * sortScores.
     */
    private static String[] highScoreNames ={"", "", "", "", ""};
    private static String[] softKeys;
    /**
     * Vertical shift of the help text; opening help sets 80, and leaving help puts it back to 100.
     */
    private int scrollOffset = 100;

    private static HighScoreScreen nameEditor;
    /**
     * Keeps hideNotify and showNotify from acting twice in a row.
     */
    private boolean hidden = false;

    /**
     * Full-screen mode is set before initialize so that getWidth and getHeight report the whole
     * screen. If initialize fails, initialized stays false and keyPressed ignores every key, but
     * the loop thread started last still runs the splash in state 0.
     */
    public MainMenuCanvas(TTAppMIDlet midlet) 
	{
        setFullScreenMode(true);
        nameEditor = new HighScoreScreen();
        initialized = initialize(midlet);
        setScreenState((byte) 0);
        new Thread(this).start();
    }

    /**
     * Any exception from loading text, images, sound or records makes this return false, and
     * fields set before the failure keep their values.
     */
    private boolean initialize(TTAppMIDlet midlet) 
	{
        try 
		{
            this.midlet = midlet;
            textLoader = new TextLoader();
            recordStore = new RecordStoreHelper();
            SoundPlayer.getInstance().startLoading();
            screenWidth = getWidth();
            screenHeight = getHeight();
            // Six slots, one for each record seeded in the score store.
            scores = new int[6];
            scores[0] = 0;
            splashImage = ImageUtil.loadImage("splash");
            logoImage = ImageUtil.loadImage("logo");
            records = null;
            loadHighScores();
            // Appends the version from the application descriptor to the static string drawn on
            // the logo screen; each new canvas appends it again.
            AppInfo.versionKey += midlet.getAppProperty("MIDlet-Version");
            return true;
        } 
		catch (Exception e) 
		{
            return false;
        }
    }

    /**
     * Seeds both record stores with six records on first run: empty names and scores of "0".
     * Records are numbered from 1, and record 6 is the slot confirmQuitGame writes a new result
     * into.
     */
    private void loadHighScores() 
	{
        recordStore.open("ExtremeName");
        try 
		{
            records = recordStore.readAllRecords();
        } 
		catch (Exception e) 
		{
            records = null;
        }

        // An empty name store marks a first run, so six empty records are added instead of reading
        // names.
        if (records.length <= 0) 
		{
            for (int i = 1; i <= 6; i++) recordStore.addRecord("");
        } 
		else 
		{
            // On later runs the stored names replace the five empty strings set at start.
            highScoreNames = records;
        }
        recordStore.close();

        recordStore.open("ExtremeScore");
        records = recordStore.readAllRecords();
        if (records.length <= 0) 
		{
            for (int i = 1; i <= 6; i++) recordStore.addRecord("0");
        }
        recordStore.close();
    }

    /**
     * Called from both the event thread and the loop thread; the repaint shows the new screen
     * without waiting for another event.
     */
    public final void setScreenState(byte state) 
	{
        this.screenState = state;
        repaint();
    }

    public final byte getScreenState() 
	{
        return screenState;
    }

    public final void setPreviousState(byte state) 
	{
        this.previousState = state;
        repaint();
    }

    /**
     * Draws only the screen chosen by screenState; a state with no case here leaves the canvas
     * untouched.
     */
    public final void paint(Graphics g) 
	{
        switch (screenState) {
            case 0:
                g.setColor(0xFFFFFF);
				g.fillRect(0, 0, screenWidth, screenHeight);
                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                g.drawImage(splashImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                break;

            case 1:
                System.out.println("Hello!!");
                g.setColor(0xFFFFFF);
				g.fillRect(0, 0, screenWidth, screenHeight);
                g.drawImage(logoImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                g.setColor(0x000000);
                // The version string sits on the bottom edge, 5 px in from the right.
                g.drawString(AppInfo.versionKey, screenWidth - 5, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
                break;

            case 2:
                drawMenuItems(g, null, null, mainMenuItems);
                drawSoftKeys(g, softKeys[0], softKeys[1]);
                break;
				
            case 3:
                gameScreen.paint(g);
                break;

            case 5:
                drawMenuItems(g, null, null, optionItems);
                drawSoftKeys(g, softKeys[0], softKeys[4]);
                break;

            case 6:
                drawBackground(g);
                g.setColor(0x0000A0);
                g.drawString(helpLines[0], screenWidth / 2, 5, Graphics.TOP | Graphics.HCENTER);
                // Clips the scrolling text to the band between the 40 px title area at the top and
                // the 40 px kept for the soft keys at the bottom.
                g.setClip(0, 40, screenWidth, screenHeight - 80);
                int helpLineCount = helpLines.length;
                g.setColor(0x000000);
                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
                for (int i = 1; i < helpLineCount; i++) 
				{
                	// Double quotes are swapped for single quotes in the array itself, so later
                	// paints find nothing left to replace.
                	helpLines[i] = helpLines[i].replace('"', '\'');
                	g.drawString(helpLines[i], 5, 20 + (i * 22) + scrollOffset, 0);
                }
                g.setClip(0, 0, screenWidth, screenHeight);
                drawSoftKeys(g, null, softKeys[4]);
                break;

            case 7:
                drawBackground(g);
                int aboutLineCount = aboutLines.length;
                aboutLines[0] = aboutLines[0].replace('"', '\'');

                g.setColor(0x0000A0);
                g.drawString(aboutLines[0], screenWidth / 2, 5, Graphics.TOP | Graphics.HCENTER);
                g.setColor(0x000000);
                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
                for (int i = 1; i < aboutLineCount - 1; i++) 
				{
					aboutLines[i] = aboutLines[i].replace('"', '\'');
                    g.drawString(aboutLines[i], screenWidth / 2, 20 + (i * 22), Graphics.TOP | Graphics.HCENTER);
                }
                g.drawString(aboutLines[aboutLineCount - 1], screenWidth / 2, screenHeight - 5, Graphics.BOTTOM | Graphics.HCENTER);
                drawSoftKeys(g, null, softKeys[4]);
                break;

            case 8:
                drawBackground(g);
                if (enteringName) 
				{
                    g.setColor(0xFFFF00);
                    // The editor is updated once per paint, and in this state run repaints every
                    // 20 ms.
                    nameEditor.update();
                    nameEditor.drawScreen(60, 120, g);
                    // The right label reads Cancel for an empty name and Clear otherwise;
                    // keyPressed ends name entry on that key only when nameLength is 0 or less.
                    if (HighScoreScreen.name.equals("")) drawSoftKeys(g, "Save", "Cancel");
                    else drawSoftKeys(g, "Save", "Clear");
                } 
				else 
				{
                    g.setColor(0xFF0000);
                    // The prompt is split at each bar into three lines drawn 20 px apart.
                    String[] quitPrompt = TextLoader.split("Are you sure|you want to|quit?", "|");
                    g.drawString(quitPrompt[0], screenWidth / 2, 120, Graphics.TOP | Graphics.HCENTER);
                    g.drawString(quitPrompt[1], screenWidth / 2, 140, Graphics.TOP | Graphics.HCENTER);
                    g.drawString(quitPrompt[2], screenWidth / 2, 160, Graphics.TOP | Graphics.HCENTER);
                    drawSoftKeys(g, softKeys[2], softKeys[3]);
                }
                break;

            case 9:
                drawMenuItems(g, null, null, pauseItems);
                drawSoftKeys(g, softKeys[0], softKeys[1]);
                break;

            case 10:
                drawBackground(g);
                g.setColor(0x0000A0);
                g.drawString("High Score", 80, 10, Graphics.TOP | Graphics.LEFT);
                g.setColor(0x000000);
				
                // The stores are read on every paint of this screen, so it always shows what
                // confirmQuitGame last stored.
                recordStore.open("ExtremeName");
                records = recordStore.readAllRecords();
                if (records.length > 0) 
				{
                    highScoreNames = records;
                    // Only records.length - 1 names are drawn, so the sixth record, the slot for a
                    // new result, is not shown; rows are 50 px apart starting at y = 50.
                    for (int i = 0; i < records.length - 1; i++) g.drawString(highScoreNames[i], 40, (i + 1) * 50, Graphics.TOP | Graphics.LEFT);
                } 
				else 
				{
                    // An empty name store is seeded as on a first run.
                    loadHighScores();
                }
                recordStore.close();

                recordStore.open("ExtremeScore");
                records = recordStore.readAllRecords();
                if (records != null) 
				{
                    highScoreNames = records;
                    for (int i = 0; i < records.length - 1; i++) 
					{
                        // Seeded scores of 0 are shown as blanks; the change is made in the array
                        // just read, not in the store.
                        if (records[i].equals("0")) records[i] = "";
                        g.drawString(records[i], 160, (i + 1) * 50, Graphics.TOP | Graphics.LEFT);
                    }
                }
                recordStore.close();
                drawSoftKeys(g, null, softKeys[4]);
                break;
        }
    }

    private void drawBackground(Graphics g) 
	{
        // menuBackground is loaded only in state 1, so every screen that calls this comes after
        // loading.
        g.drawImage(menuBackground, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
    }

    /**
     * Rows are drawn centred at y = 30 * (i + 1). On the options screen, the first two items are
     * recognised by text equality and get "On" or "Off" appended from the current setting.
     */
    private void drawMenuItems(Graphics g, Image headerImage, String headerText, String[] items) 
	{
        drawBackground(g);
        int itemCount = items.length;
        for (int i = 0; i < itemCount; i++) {
            if (selectedIndex == i) g.setColor(0x0000A0);
            else g.setColor(0x000000);
            if (screenState == 5) { // Option Menu
                // On the options screen items is optionItems itself, so these tests match rows 0
                // and 1.
                if (items[i].equals(optionItems[0])) { // Sound On/Off
                    if (SoundPlayer.getInstance().isSoundEnabled()) {
                        g.drawString(items[i] + "On", screenWidth / 2, 30 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                    } else {
                        g.drawString(items[i] + "Off", screenWidth / 2, 30 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                    }
					
                } else if (items[i].equals(optionItems[1])) { // Vibration On/Off
                    if (midlet.getVibrationStatus()) {
                        g.drawString(items[i] + "On", screenWidth / 2, 30 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                    } else {
                        g.drawString(items[i] + "Off", screenWidth / 2, 30 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                    }
                } else {
                    g.drawString(items[i], screenWidth / 2, 30 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                }
            } else {
                g.drawString(items[i], screenWidth / 2, 30 * (i + 1), Graphics.TOP | Graphics.HCENTER);
            }
        }
    }

    public final void refresh() 
	{
        repaint();
    }

    /**
     * Each pass handles the current screenState and the loop stops once exitApp clears running.
     * States 0 and 1 drive start-up, 3 animates play, 6 scrolls help and 8 paces name entry; any
     * other state leaves the pass empty.
     */
    public final void run() 
	{
        while (running) {
            switch (screenState) {
                case 0:
                    try {
                        // The splash stays for Constants.timeoutMs, then the logo screen opens and
                        // the looped sound starts.
                        Thread.sleep(Constants.timeoutMs);
                        setScreenState((byte) 1);
                        SoundPlayer.getInstance().playLoop();
                    } catch (Exception e) {
                    }
                    break;

                case 1:
                    try {
                        // The menu background and texts are loaded again on every pass while
                        // loadingProgress counts up to Constants.intervalMs, with a 1 ms sleep per
                        // pass.
                        menuBackground = ImageUtil.loadImage("menubg");
                        softKeys = textLoader.loadTextLines("softkey");
                        pauseItems = textLoader.loadTextLines("Pause");
                        mainMenuItems = textLoader.loadTextLines("mainmenu_full");
                        // Once the count is reached, or keyPressed has set it there, the menu
                        // opens and the splash and logo images are dropped, since no later state
                        // draws them.
                        if (loadingProgress >= Constants.intervalMs) {
                            Thread.sleep(1);
                            Thread.yield();
                            setScreenState((byte) 2);
                            logoImage = null;
                            splashImage = null;
                        } else {
                            loadingProgress++;
                            Thread.sleep(1);
                            Thread.yield();
                        }
                    } catch (Exception e) {
                    }
                    break;

                case 3:
                    // Each pass moves the game animation on one step and repaints.
                    gameScreen.animateAngle();
                    repaint();
                    break;

                case 6:
                    try {
                        // Scrolls up 2 px per pass until the text is four screen heights above its
                        // start, then restarts near the bottom; on a 320 px screen the offset runs
                        // down to -1280 and then jumps to 300.
                        if (scrollOffset > -(screenHeight << 2)) {
                            scrollOffset -= 2;
                        } else {
                            scrollOffset = screenHeight - 20;
                        }
                        Thread.sleep(100);
                        repaint();
                    } catch (Exception e) {
                    }
                    break;

                case 8:
                    if (enteringName) 
						repaint();
                    // A pending letter is committed after 100 painted frames, so frames are
                    // paced at 20 ms: about 2 s for the next multi-tap press.
                    try {
                        Thread.sleep(20);
                    } catch (Exception e) {
                    }
					break;

               
            }
        }
    }

    /**
     * Puts the highlight back on the first row and redraws.
     */
    public final void resetSelection(int direction) 
	{
        selectedIndex = 0;
        repaint();
    }

    /**
     * Wraps at both ends: with 6 items, UP from row 0 goes to row 5 and DOWN from row 5 goes to
     * row 0. Any other direction changes nothing but still repaints.
     */
    private void moveSelection(int direction, int itemCount) 
	{
        switch (direction) 
		{
            case UP:
                selectedIndex--;
                if (selectedIndex < 0) selectedIndex = itemCount - 1;
                break;
            case DOWN:
                selectedIndex++;
                if (selectedIndex == itemCount) selectedIndex = 0;
                break;
        }
        repaint();
    }

    /**
     * Treats each repeat as a new press, so holding a direction keeps moving the highlight.
     */
    public final void keyRepeated(int key) 
	{
        keyPressed(key);
        repaint();
    }

    /**
     * -6 and -7 are the left and right soft-key codes used throughout.
     */
    public final void keyPressed(int key) 
	{
        // Ignores all input if initialize failed.
        if (!initialized) return;
        // gameAction supplies UP, DOWN and FIRE for the device's own keys, while the soft keys are
        // matched by raw code.
        int gameAction = getGameAction(key);
        switch (screenState) {
            case 1:
                // Any key on the logo screen ends the loading count in run at once.
                loadingProgress = Constants.intervalMs;
                break;

            case 2:
                // Key 5 is accepted as on the pause screen, so that menu taps confirm on phones
                // where 5 is not FIRE.
                if (key == -6 || gameAction == FIRE || key == KEY_NUM5) {
                    switch (selectedIndex) 
					{
                        case 0:
                            // Each new game gets a fresh GameplayScreen, and the menu sound stops
                            // before play starts.
                            gameScreen = null;
                            gameScreen = new GameplayScreen(this);
                            selectedIndex = 0;
                            setScreenState((byte) 3);
                            SoundPlayer.getInstance().stopSound();
                            gameScreen.setPendingCommand((byte) 1);
                            repaint();
                            break;

                        case 1:
                            selectedIndex = 0;
                            optionItems = textLoader.loadTextLines("Option");
                            setScreenState((byte) 5);
                            break;

                        case 2:
                            // The loop thread that the constructor started scrolls the help
                            // text in state 6 and runs until exitApp, so another one is started
                            // only once that loop has ended.
                            if (!running) {
                                running = true;
                                new Thread(this).start();
                            }
                            scrollOffset = 80;
                            selectedIndex = 0;
                            helpLines = textLoader.loadTextLines("help");
                            setScreenState((byte) 6);
                            break;

                        case 3:
                            selectedIndex = 0;
                            aboutLines = textLoader.loadTextLines("about_full");
                            setScreenState((byte) 7);
                            break;

                        case 4:
                            selectedIndex = 0;
                            setScreenState((byte) 10);
                            break;

                        case 5:
                            selectedIndex = 0;
                            setScreenState((byte) 8);
                            break;
                    }
                    // Every choice from the main menu records 2, so Back from the opened screen
                    // returns here.
                    setPreviousState((byte) 2);
                } else if (key == -7) {
                    // The right soft key on the main menu opens the quit prompt.
                    setPreviousState((byte) 2);
                    selectedIndex = 0;
                    setScreenState((byte) 8);
				}
				else if (gameAction == UP || gameAction == DOWN) 
				{
                    moveSelection(gameAction, mainMenuItems.length);
                }
                break;

            case 3:
                // During play every key goes to the game screen.
                gameScreen.handleKey(key);
                break;

            case 4:
                if (key == -6) {
                    selectedIndex = 0;
                    setScreenState(previousState);
                } else if (gameAction == UP || gameAction == DOWN) {
                    moveSelection(gameAction, ((Object[]) null).length);
                }
                // falls through to the shared back-key handling below

            case 6:
            case 7:
            case 10:
                // Leaving help, about or high scores drops the loaded text, resets the help
                // offset, returns to previousState and then clears it.
                if (key == -7) {
                    if (aboutLines != null) {
                        aboutLines = null;
                    }
                    if (helpLines != null) {
                        helpLines = null;
                        scrollOffset = 100;
                    }
                    setScreenState(previousState);
                    setPreviousState((byte) -1);
                }
                break;

            case 5:
                // Key 5 is accepted as on the pause screen, so that menu taps confirm on phones
                // where 5 is not FIRE.
                if (key == -6 || gameAction == FIRE || key == KEY_NUM5) {
                    switch (selectedIndex) 
					{
                        case 0:
                            // Toggles the sound setting and starts or stops the looped sound to
                            // match at once.
                            SoundPlayer.getInstance().toggleSound();
                            if (SoundPlayer.getInstance().isSoundEnabled()) 
                                SoundPlayer.getInstance().playLoop();
                            else 
                                SoundPlayer.getInstance().stopSound();
                            break;

                        case 1:
                            midlet.changeVibrationStatus();
                            midlet.vibration();
                            break;

                        case 2:
                            // A failing platform request is ignored, and the options screen stays
                            // open.
                            try {
                                midlet.platformRequest("http://store.ovi.mobi");
                            } catch (Exception e) {
                            }
                            break;
                    }
                    repaint();
                } else if (key == -7) {
                    selectedIndex = 0;
                    // Back returns to whichever of the main menu or pause menu opened options, and
                    // the option texts are dropped until the next visit.
                    setScreenState(previousState);
                    setPreviousState((byte) -1);
                    optionItems = null;

                } else if (gameAction == UP || gameAction == DOWN) {
                    moveSelection(gameAction, optionItems.length);
                }
                break;

            case 8:
                // Every key reaches the name editor first, whether or not name entry is on.
                nameEditor.onKeyPressed(key);
                // Key 5 is excluded from FIRE so that typing a letter on it into the name does not
                // confirm it.
                if (key == -6 || (gameAction == FIRE && key != KEY_NUM5)) {
                    // Confirming from play or pause ends the game through confirmQuitGame; from
                    // the main menu the app exits, since opening the prompt sets selectedIndex to
                    // 0, and the early return skips the final repaint.
                    if (previousState == 9 || previousState == 3) confirmQuitGame();
                    else if (selectedIndex == 0) {
                        exitApp();
                        return;
                    }
                } else if (key == -7) {
                    if (enteringName) {
                        // With a non-empty name the key is left to the editor, and name entry
                        // stays on.
                        if (HighScoreScreen.nameLength <= 0) {
                            enteringName = false;
                        }
                    } else {
                        // Cancelling the prompt stops the sound unless it was opened from the
                        // pause menu or the main menu.
                        if (previousState != 9 && previousState != 2) {
                            SoundPlayer.getInstance().stopSound();
                        }
                        selectedIndex = 0;
                        setScreenState(previousState);
                        System.out.println("dd " + previousState);
                        setPreviousState((byte) -1);
                    }
                }
                break;

            case 9:
                // Key 5 is accepted directly here as well as FIRE, so menu taps always confirm on
                // the pause screen.
                if (key == -6 || gameAction == FIRE || key == KEY_NUM5) {
                    switch (selectedIndex) {
                        case 0:
                            selectedIndex = 0;
                            // Resume clears the pause flag, stops the menu sound and queues
                            // command 1 on the existing game, the same command a new game starts
                            // with.
                            GameplayScreen.paused = false;
                            SoundPlayer.getInstance().stopSound();
                            gameScreen.setPendingCommand((byte) 1);
                            setScreenState((byte) 3);
                            break;

                        case 1:
                            selectedIndex = 0;
                            optionItems = textLoader.loadTextLines("Option");
                            setScreenState((byte) 5);
                            break;

                        case 2:
                            // The loop thread that the constructor started scrolls the help
                            // text in state 6 and runs until exitApp, so another one is started
                            // only once that loop has ended.
                            if (!running) {
                                running = true;
                                new Thread(this).start();
                            }
                            scrollOffset = 80;
                            selectedIndex = 0;
                            helpLines = textLoader.loadTextLines("help");
                            setScreenState((byte) 6);
                            break;

                        case 3:
                            selectedIndex = 0;
                            setScreenState((byte) 8);
                            break;
                    }
                    // Every choice records 9, so Back from options, help or the quit prompt
                    // returns to the pause menu.
                    setPreviousState((byte) 9);
				}
				else if (-7 == key) 
				{
                    // The right soft key on the pause menu opens the quit prompt.
                    selectedIndex = 0;
                    setPreviousState((byte) 9);
                    setScreenState((byte) 8);
                } 
				else if (gameAction == UP || gameAction == DOWN) 
				{
                    moveSelection(gameAction, pauseItems.length);
                }
                break;
        }
        repaint();
    }

    /**
     * Ends the current game. With name entry on, the name and score go into record 6 of each
     * store; the six scores are sorted high to low with the names moved alongside; the sorted
     * scores go back to records 1 to 6 and the first five names to records 1 to 5; then the high
     * score screen opens with previousState 2. Without name entry the game flags are cleared and
     * the main menu opens.
     */
    private void confirmQuitGame() 
	{
        if (enteringName) {
            // An empty name is stored as five question marks.
            if (HighScoreScreen.name.equals("")) HighScoreScreen.name = "?????";
            recordStore.open("ExtremeName");
            recordStore.setRecord(6, HighScoreScreen.name);
            records = recordStore.readAllRecords();
            highScoreNames = records;
            recordStore.close();
            recordStore.open("ExtremeScore");
            recordStore.setRecord(6, GameplayScreen.score + "");
            records = recordStore.readAllRecords();
            // scores follows the six records in order, and a record that is not a number makes
            // parseInt throw.
            for (int i = 0; i < 6; i++) scores[i] = Integer.parseInt(records[i]);
            recordStore.close();
            // For stored scores 50, 40, 30, 20, 10 and a new 35 in slot 6, the sort gives 50, 40,
            // 35, 30, 20, 10 and moves the sixth name to index 2.
            sortScores(0, scores.length - 1);
            recordStore.open("ExtremeScore");
            records = recordStore.readAllRecords();
            for (int i = 1; i <= 6; i++) recordStore.setRecord(i, "" + scores[i - 1]);
            recordStore.close();
            recordStore.open("ExtremeName");
            records = recordStore.readAllRecords();
            for (int i = 1; i < 6; i++) recordStore.setRecord(i, highScoreNames[i - 1]);
            recordStore.close();
            selectedIndex = 0;
            // The editor buffer and the static name are emptied so the next entry starts blank.
            nameEditor.sb.delete(0, nameEditor.sb.length());
            HighScoreScreen.name = "";
            enteringName = false;
            GameplayScreen.paused = false;
            // Clears the static game flags and score that GameplayScreen holds.
            GameplayScreen.started = false;
            GameplayScreen.score = 0;
            setPreviousState((byte) 2);
            setScreenState((byte) 10);
        } else {
            GameplayScreen.paused = false;
            GameplayScreen.started = false;
            GameplayScreen.score = 0;
            gameScreen = null;
            selectedIndex = 0;
            setScreenState((byte) 2);
            setPreviousState((byte) -1);
        }
    }

    /**
     * Hit boxes are fixed pixel rectangles for a 240x320 layout. Menu rows are 100 px wide,
     * centred on x = 120, and 30 px tall, matching the 30 * (i + 1) spacing in drawMenuItems. For
     * example, row 0 is drawn at y = 30 and is hit for y 26 to 54. Taps reuse the key path with
     * key 5.
     */
    public final void pointerPressed(int x, int y) 
	{
        // Negative coordinates are made positive before the hit tests.
        pointerX = Math.abs(x);
        pointerY = Math.abs(y);
        switch (screenState) {
            case 1:
                // On the logo screen any tap inside the screen skips loading, as a key would.
                if (pointerX > 0 && pointerX <= screenWidth && pointerY > 0 && pointerY < screenHeight) keyPressed(KEY_NUM5);
                break;

            case 2:
                // The bands are open at both ends, so a tap exactly on y = 55 selects no row.
                if (pointerX > 70 && pointerX <= 170 && pointerY > 25 && pointerY < 55) {
                    selectedIndex = 0;
                    keyPressed(KEY_NUM5);
                }
                if (pointerX > 70 && pointerX <= 170 && pointerY > 55 && pointerY < 85) {
                    selectedIndex = 1;
                    keyPressed(KEY_NUM5);
                }
                if (pointerX > 70 && pointerX <= 170 && pointerY > 85 && pointerY < 115) {
                    selectedIndex = 2;
                    keyPressed(KEY_NUM5);
                }
                if (pointerX > 70 && pointerX <= 170 && pointerY > 115 && pointerY < 145) {
                    selectedIndex = 3;
                    keyPressed(KEY_NUM5);
                }
                if (pointerX > 70 && pointerX <= 170 && pointerY > 145 && pointerY < 175) {
                    selectedIndex = 4;
                    keyPressed(KEY_NUM5);
                }
                if (pointerX > 70 && pointerX <= 170 && pointerY > 175 && pointerY < 205) {
                    selectedIndex = 5;
                    keyPressed(KEY_NUM5);
                }
                break;

            // pointerHeld flips on every release, so only every second tap in the game is
            // forwarded as key 5.
            case 3:
                if (pointerHeld) keyPressed(KEY_NUM5);
                break;

            case 5:
                // Options has three rows, using the same bands as the first three menu rows.
                if (pointerX > 70 && pointerX <= 170 && pointerY > 25 && pointerY < 55) {
                    selectedIndex = 0;
                    keyPressed(KEY_NUM5);
                }
                if (pointerX > 70 && pointerX <= 170 && pointerY > 55 && pointerY < 85) {
                    selectedIndex = 1;
                    keyPressed(KEY_NUM5);
                }
                if (pointerX > 70 && pointerX <= 170 && pointerY > 85 && pointerY < 115) {
                    selectedIndex = 2;
                    keyPressed(KEY_NUM5);
                }
                break;

            case 9:
                // The pause menu has four rows, using the same bands as the first four menu rows.
                if (pointerX > 70 && pointerX <= 170 && pointerY > 25 && pointerY < 55) {
                    selectedIndex = 0;
                    keyPressed(KEY_NUM5);
                }
                if (pointerX > 70 && pointerX <= 170 && pointerY > 55 && pointerY < 85) {
                    selectedIndex = 1;
                    keyPressed(KEY_NUM5);
                }
                if (pointerX > 70 && pointerX <= 170 && pointerY > 85 && pointerY < 115) {
                    selectedIndex = 2;
                    keyPressed(KEY_NUM5);
                }
                if (pointerX > 70 && pointerX <= 170 && pointerY > 115 && pointerY < 145) {
                    selectedIndex = 3;
                    keyPressed(KEY_NUM5);
                }
                break;
        }

        // Soft-key zones are the bottom 30 px, 80 px wide in each corner; they are tested after
        // the screen's own rows and overlap none of the row bands.
        if (pointerX > 0 && pointerX <= 80 && pointerY > 290 && pointerY < 320) keyPressed(-6);

        if (pointerX > 160 && pointerX <= 240 && pointerY > 290 && pointerY < 320) keyPressed(-7);
    }

    protected final void pointerReleased(int x, int y) 
	{
        // Starts false, so the first tap in play is not forwarded and its release arms the next
        // one.
        if (screenState == 3) 
		{
			if (!pointerHeld) pointerHeld = true;
			else pointerHeld = false;
        }
    }

    /**
     * Drag position maps to direction in 15 px bands. x from 0 to 119 sends the 4 key, x from 120
     * to 209 sends the 6 key, and x of 210 or more sends nothing.
     */
    protected final void pointerDragged(int x, int y) 
	{
        System.out.println("Dragged X: " + x + " Y: " + y);
        // Only x matters here; y is ignored, and a negative x sends nothing.
        if (screenState == 3) {
            if (x < 210 && x >= 195) gameScreen.handleKey(KEY_NUM6);
            else if (x < 195 && x >= 180) gameScreen.handleKey(KEY_NUM6);
            else if (x < 180 && x >= 165) gameScreen.handleKey(KEY_NUM6);
            else if (x < 165 && x >= 150) gameScreen.handleKey(KEY_NUM6);
            else if (x < 150 && x >= 135) gameScreen.handleKey(KEY_NUM6);
            else if (x < 135 && x >= 120) gameScreen.handleKey(KEY_NUM6);
            else if (x < 120 && x >= 105) gameScreen.handleKey(KEY_NUM4);
            else if (x < 105 && x >= 90) gameScreen.handleKey(KEY_NUM4);
            else if (x < 90 && x >= 75) gameScreen.handleKey(KEY_NUM4);
            else if (x < 75 && x >= 60) gameScreen.handleKey(KEY_NUM4);
            else if (x < 60 && x >= 45) gameScreen.handleKey(KEY_NUM4);
            else if (x < 45 && x >= 30) gameScreen.handleKey(KEY_NUM4);
            else if (x < 30 && x >= 15) gameScreen.handleKey(KEY_NUM4);
            else if (x < 15 && x >= 0) gameScreen.handleKey(KEY_NUM4);
        }
    }

    private void exitApp() 
	{
        // Clearing running ends the loop in run after its current pass, and then the MIDlet is
        // asked to exit.
        running = false;
        midlet.exitApp();
    }

    /**
     * Labels sit 5 px in from each bottom corner, and a null label is skipped.
     */
    public static void drawSoftKeys(Graphics g, String leftLabel, String rightLabel) 
	{
        g.setColor(0xA52A2A);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        if (leftLabel != null) g.drawString(leftLabel, 5, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        if (rightLabel != null) g.drawString(rightLabel, screenWidth - 5, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
    }

    // Quicksort of the scores in descending order, moving the names along with them
    private static void sortScores(int left, int right) 
	{
        while (true) 
		{
            int i = left;
            int j = right;
            // The pivot is the middle element; for the range 0 to 5 that is index 2.
            int pivot = scores[(right - left) / 2 + left];
            while (i <= j) 
			{
                while (scores[i] > pivot) i++;
                while (scores[j] < pivot) j--;
                // Score and name are swapped at the same indexes, so each name stays with its
                // score.
                if (j >= i) 
				{
                    int tempScore = scores[i];
                    String tempName = highScoreNames[i];
                    scores[i] = scores[j];
                    highScoreNames[i] = highScoreNames[j];
                    scores[j] = tempScore;
                    highScoreNames[j] = tempName;
                    i++;
                    j--;
                }
            }
            // The left part is sorted by recursion and the right part by looping again with left
            // moved to i, which keeps recursion to one side.
            if (left < j) sortScores(left, j);
            if (i >= right) break;
            left = i;
        }
    }

    /**
     * Plays the loop again only after a hide during play or pause; hideNotify has already moved
     * play to the pause menu by then.
     */
    public final void showNotify() 
	{
        if (hidden && (screenState == 3 || screenState == 9)) {
            SoundPlayer.getInstance().playLoop();
        }
        hidden = false;
    }

    public final void hideNotify() 
	{
        if (!hidden) {
            hidden = true;
            // Hidden during play or in the pause menu, the game stops its sound and waits in the
            // pause menu, whose loop showNotify plays again.
            if (screenState == 3 || screenState == 9) {
                SoundPlayer.getInstance().stopSound();
                setScreenState((byte) 9);
            }
        }
    }
}
