/*
 * Runs a three-level stone-launching game: level one knocks down bottles, level two scores shots
 * fired while a rotating image sits inside an angle window, and level three hits birds that rise
 * and fall. paint both draws and advances the game, moving the stone and the flying bird, counting
 * the level timer and calling checkHits once per painted frame. handleKey aims one of three
 * launcher sprites, fires the stone, loads the next level and switches the canvas's screen state.
 * animateAngle loops for as long as the canvas reports screen state 3, sweeping the level-two
 * angle one degree per pass, sleeping 50 ms and requesting a refresh each time. checkHits adds to
 * the static score and raises levelComplete when the running total reaches 250, 550 or 1550, and
 * the outcome flags are static so they are shared across instances.
 */
package unnamed;

import java.util.Random;

import com.tt.j2me.helper.framework.ImageUtil;
import com.tt.j2me.helper.framework.RecordStoreHelper;
import com.tt.j2me.helper.framework.SoundPlayer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Renders the gameplay screen and tracks overall level progress.
 */
public final class GameplayScreen {
    /** Parent canvas used for input and screen transitions. */
    private MainMenuCanvas canvas;
    /**
     * Opened on the "ExtremeScore" store and closed again inside checkHighScores, so no store
     * stays open between calls.
     */
    private RecordStoreHelper scoreStore;
    /**
     * Raw records returned by readAllRecords; checkHighScores parses the first five with
     * Integer.parseInt, so each record must be a decimal number.
     */
    private String[] scores;
    private Image background;
    private Image bottleImage;
    private Image straightAngleImage;
    private Image leftAngleImage;
    private Image stoneImage;
    /**
     * Six bottles spaced 38 px apart. paint hides bottle 0 on every frame, so only five of them
     * can ever be drawn or hit.
     */
    private Sprite[] bottles;
    /**
     * Six birds, built only by loadLevelThree, so this stays null until level three is loaded.
     * Bird 0 is hidden every frame and the random pick only reaches indices 1 to 5.
     */
    private Sprite[] birds;
    /**
     * Four-frame launcher; Up and Down step its frame, and the frame sets how high a straight shot
     * climbs.
     */
    private Sprite straightAngle;
    /**
     * Five-frame launcher, drawn at (17,180) while selectedSprite is 1; shots from it move the
     * stone toward larger x.
     */
    private Sprite leftAngle;
    /**
     * Built from the same image as leftAngle and drawn mirrored at x 217 while selectedSprite is
     * 2; shots from it move the stone toward smaller x.
     */
    private Sprite rightAngle;
    /**
     * Seven-frame projectile whose home is (99,180). Every shot starts there, whatever position
     * the aiming keys drew it at.
     */
    private Sprite stone;
    /**
     * Static, so all instances share this clock sample; paint is the only writer.
     */
    private static long currentMillis = 0;
    /**
     * Clock second (0 to 99) last matched by the timer. Being static, a new instance starts from
     * the old value until resetTimer pulls it to the clock.
     */
    private static long lastSecond = 0;
    /**
     * Set by the fire key and cleared when a flight ends in paint. While it is set, handleKey
     * ignores fire and all four aiming keys.
     */
    private boolean stoneLaunched = false;
    /**
     * Screen Y at which a flight ends: the shot is over once the stone's Y is less than or equal
     * to this, so a smaller value means a higher shot. It starts at 160, is set by the aiming
     * keys, and goes back to 160 only when a straight shot finishes.
     */
    private int stoneStopY = 160;
    /**
     * Which launcher is shown and aimed: 0 the straight one, 1 leftAngle, 2 rightAngle. Firing
     * copies it into launchedFrom and sets it back to 0.
     */
    private int selectedSprite = 0;
    /**
     * True while a straight shot waits at its stop height; it freezes the upward move until the
     * hold ends.
     */
    private boolean stoneStuck = false;
    /**
     * State of the level-two sweep in animateAngle: angleReversed marks the fall from 45 back to
     * 0, angleWrapped the pass from 360 down to 315 and back, and angleFalling which way that
     * second pass is going.
     */
    private boolean angleReversed = false;
    private boolean angleWrapped = false;
    private boolean angleFalling = false;
    /**
     * Rotation in degrees handed to drawRotated and tested by checkHits. The sweep keeps it in 0
     * to 45 or 315 to 360.
     */
    private int angle = 1;
    /**
     * Level-two images, loaded only when level two starts; the stage flags choose which one paint
     * draws.
     */
    private Image whiteAngleImage;
    private Image greenAngleImage;
    private Image blueAngleImage;
    /**
     * Launcher the current shot left from, with the same codes as selectedSprite. It chooses the
     * flight path in paint and the set of angle windows in checkHits.
     */
    private int launchedFrom = 0;
    /**
     * Frame of that launcher at the moment of firing, 0 to 4 for the side launchers and 0 to 3 for
     * the straight one. It chooses the per-frame step of the flight and the angle window.
     */
    private int launchFrame = 0;
    /**
     * Frames a straight shot has spent at its stop height; the shot ends once this has reached 35.
     */
    private int stoneHoldTicks = 0;
    /**
     * Timer scratch values: timeInCycle is the clock modulo 100000 ms and seconds its whole
     * seconds, 0 to 99. elapsedSeconds is the level time shown on the HUD and ends the level at
     * 60.
     */
    private long timeInCycle;
    private long seconds;
    private long elapsedSeconds;
    /**
     * When true, the next Right press that selects rightAngle shows its frame 0 instead of
     * stepping the frame. Firing, Left selecting leftAngle, and Left leaving rightAngle's frame 0
     * all set it again.
     */
    private boolean rightAngleNeedsReset = true;
    /**
     * Level-two stages. paint draws the white, green or blue image for the first flag that is set,
     * and scoring hits in checkHits set and clear them to move from one stage to the next.
     */
    private boolean angleStageOne = true;
    private boolean angleStageTwo = false;
    private boolean angleStageThree = false;
    /**
     * Same role as rightAngleNeedsReset for Left presses. Every shot, and every Right press made
     * while no stone is in flight, sets it, so the next Left press that selects leftAngle shows
     * frame 0.
     */
    private boolean leftAngleNeedsReset = true;
    private Image birdImage;
    /**
     * Index 0 to 4 of the flying bird, used as birdIndex + 1, so birds 1 to 5 fly.
     */
    private int birdIndex = 0;
    /**
     * Direction shared by whichever bird is flying; it is not stored per bird, so a newly picked
     * bird takes on the current direction.
     */
    private boolean birdMovingUp = true;
    private boolean birdMovingDown = false;
    /**
     * Source of the bird pick in level three.
     */
    private Random rng;
    /**
     * These are static and outlive the instance. loadLevelOne clears levelComplete, timeUp and
     * gameWon but not score.
     */
    public static boolean levelComplete = false;
    /**
     * Set by paint when elapsedSeconds reaches 60. It switches paint to the time-up screen and,
     * like levelComplete, makes the key code -7 move to screen state 8 instead of 9.
     */
    public static boolean timeUp = false;
    /**
     * Set only when level three reaches 1550 points; paint then shows the win screen.
     */
    private static boolean gameWon = false;
    /**
     * Asks paint to align lastSecond with the clock and zero elapsedSeconds on its next play
     * frame. Each level start sets it.
     */
    private boolean resetTimer = true;
    /**
     * Set at the start of every paint, so the HUD block always runs.
     */
    private boolean hudEnabled = false;
    /**
     * Set when the key code -7 is pressed during an unfinished level. While it is set, paint's
     * timer keeps lastSecond on the clock and counts nothing.
     */
    public static boolean paused = false;
    public static boolean started = false;
    /**
     * When true, the next level-three frame draws a new bird index.
     */
    private boolean pickBird = true;
    /**
     * Running total over all levels: 50 per bottle, 100 per level-two hit, 200 per bird. The
     * thresholds 250, 550 and 1550 are cumulative, so each one assumes the points of the levels
     * before it.
     */
    public static int score = 0;
    /**
     * The first five stored scores, parsed again on every checkHighScores call.
     */
    private int[] highScores;
    private byte pendingCommand = -1;
    /**
     * The two level flags encode the level, with neither set meaning level one. During play they
     * pick what paint draws and which rules checkHits applies; once a level is cleared the next
     * level's flag is already set while the cleared screen waits for the key code -6.
     */
    private boolean levelTwo = false;
    private boolean levelThree = false;

    /**
     * Creates the gameplay screen and loads level one resources.
     */
    public GameplayScreen(MainMenuCanvas canvas) {
        // The canvas supplies game actions for key codes, screen state changes and refresh
        // requests.
        this.canvas = canvas;
        // Five slots, matching the five records checkHighScores reads.
        highScores = new int[5];
        rng = new Random();
        // Created once; the store itself is only opened inside checkHighScores.
        scoreStore = new RecordStoreHelper();
        // Only level one is loaded here; level two is set up and level three is loaded from
        // handleKey when the player moves on.
        loadLevelOne();
    }

    /**
     * Loads the level-one background and the bottle, launcher and stone images, zeroes the level
     * timer, clears the outcome flags, and rebuilds every sprite at its start position. Score, the
     * level and stage flags and the shot fields keep their values.
     */
    private void loadLevelOne() {
        background = ImageUtil.loadImage("level1");
        bottleImage = ImageUtil.loadImage("bottle");
        straightAngleImage = ImageUtil.loadImage("angles_straight");
        leftAngleImage = ImageUtil.loadImage("angles_left");
        stoneImage = ImageUtil.loadImage("stone");
        elapsedSeconds = 0;
        levelComplete = false;
        timeUp = false;
        gameWon = false;
        resetTimer = true;

        // Bottles get no position here; paint places bottle i at x = 38 * i, y = 141 on every
        // frame.
        bottles = new Sprite[6];
        for (int i = 0; i < bottles.length; i++) {
            bottles[i] = new Sprite(bottleImage, bottleImage.getWidth(), bottleImage.getHeight());
        }

        // The straight launcher strip holds four frames side by side, so each frame is a quarter
        // of the image width; aiming moves it through frames 0 to 3.
        straightAngle = new Sprite(straightAngleImage, straightAngleImage.getWidth() / 4,
                straightAngleImage.getHeight());
        straightAngle.setRefPixelPosition(17, 180);
        straightAngle.setFrame(0);
        // Seven stone frames; a flight raises the frame from 0 toward 6 as the stone climbs or
        // moves sideways.
        stone = new Sprite(stoneImage, stoneImage.getWidth() / 7, stoneImage.getHeight());
        stone.setRefPixelPosition(99, 180);
        // Five frames, 0 to 4, one per aiming step of Left or Right.
        leftAngle = new Sprite(leftAngleImage, leftAngleImage.getWidth() / 5, leftAngleImage.getHeight());
        leftAngle.setRefPixelPosition(17, 180);
        leftAngle.setFrame(0);
        // rightAngle reuses leftAngleImage; paint mirrors it and places it at x 217 on the other
        // side.
        rightAngle = new Sprite(leftAngleImage, leftAngleImage.getWidth() / 5, leftAngleImage.getHeight());
        rightAngle.setRefPixelPosition(17, 180);
        rightAngle.setFrame(0);
    }

    /**
     * Swaps in the level-three background and builds the birds, then restarts the timer. timeUp,
     * gameWon and the stone, launcher and bottle sprites are left as the earlier levels left them.
     */
    private void loadLevelThree() {
        background = ImageUtil.loadImage("level3");
        birdImage = ImageUtil.loadImage("bird");
        elapsedSeconds = 0;
        resetTimer = true;
        levelComplete = false;

        birds = new Sprite[6];
        for (int i = 0; i < birds.length; i++) {
            birds[i] = new Sprite(birdImage, birdImage.getWidth() / 3, birdImage.getHeight());
            // Birds start on the top edge (y 0), 38 px apart like the bottles, so the first bird
            // picked is already at the top and turns downward at once.
            birds[i].setRefPixelPosition(i * 38, 0);
        }

    }

    /**
     * Frames since the flying bird last changed its animation frame.
     */
    private int birdFrameTicks = 0;

    /**
     * Draws the active level, overlays, and HUD.
     */
    public final void paint(Graphics g) {
        // Game state advances here rather than in a separate update: each call moves the stone and
        // the level-three bird, counts the timer and may call checkHits, so every speed below is
        // in pixels per painted frame and depends on how often the canvas repaints.
        System.out.println("game " + levelComplete);
        hudEnabled = true;
        // The background is drawn first so everything else lies on top of it.
        g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.setColor(0x000000); //Black
        // Play continues only while the level is neither complete nor out of time; otherwise one
        // of the end screens at the bottom is drawn.
        if ((!levelComplete) && (!timeUp)) {
            // Level two draws no targets: a shot is judged only by the rotating image's angle in
            // checkHits.
            if (levelTwo || levelThree) {
                if (levelTwo) {
                    if (angleStageOne) {
                        // Each stage draws its own image through drawRotated with the current
                        // angle, which animateAngle sweeps. With no stage flag set nothing is
                        // drawn here.
                        ImageUtil.drawRotated(g, whiteAngleImage, 5, -60, angle);
                    } else if (angleStageTwo) {
                        ImageUtil.drawRotated(g, greenAngleImage, 35, -30, angle);
                    } else if (angleStageThree) {
                        ImageUtil.drawRotated(g, blueAngleImage, 35, -30, angle);
                    }

                } else if (levelThree) {
                    // Bird 0 is hidden every frame, so it neither draws nor collides, and the pick
                    // below never selects it.
                    birds[0].setVisible(false);
                    for (int i = 0; i < birds.length; i++) {
                        birds[i].paint(g);
                    }
                    // nextInt(5) gives 0 to 4 and the code uses birdIndex + 1, so the pick always
                    // lands on bird 1 to 5.
                    if (pickBird) {
                        birdIndex = Math.abs((rng.nextInt(5)));
                        System.out.println("mFrame1 " + birdIndex + 1);
                        pickBird = false;
                    }
                    // Only a visible bird moves; a bird removed by a hit makes the next frame pick
                    // again.
                    if (birds[birdIndex + 1].isVisible()) {
                        // At or above the top edge the bird turns downward and a new pick is
                        // requested for the next frame, so the next bird inherits the downward
                        // direction.
                        if (birds[birdIndex + 1].getRefPixelY() <= 0) {
                            pickBird = true;
                            birdMovingUp = false;
                            birdMovingDown = true;
                            birds[birdIndex + 1].setFrame(0);
                        }
                        // At y 145 or lower the shared direction turns upward again.
                        if (birds[birdIndex + 1].getRefPixelY() >= 145) {
                            birdMovingUp = true;
                            birdMovingDown = false;
                        }
                        // 4 px per frame in either direction. Going down from 0 the bird reaches
                        // 144 after 36 steps and 148 after 37, and turns up on the frame after
                        // that.
                        if (birdMovingUp == true) {
                            birds[birdIndex + 1].move(0, -4);
                        }
                        if (birdMovingDown == true) {
                            birds[birdIndex + 1].move(0, 4);
                        }
                        // Advances the frame 0, 1, 2, 0 once every fifth frame: birdFrameTicks
                        // counts up from 0 to 4 on four frames, and the fifth, seeing 4, resets it
                        // and steps the frame.
                        if (birdFrameTicks > 3) {
                            birdFrameTicks = 0;
                            if (birds[birdIndex + 1].getFrame() == 0) {
                                birds[birdIndex + 1].setFrame(1);
                            } else if (birds[birdIndex + 1].getFrame() == 1) {
                                birds[birdIndex + 1].setFrame(2);
                            } else if (birds[birdIndex + 1].getFrame() == 2) {
                                birds[birdIndex + 1].setFrame(0);
                            }
                        } else {
                            birdFrameTicks++;
                        }
                    } else {
                        // The chosen bird was hit, so a fresh index is drawn on the next frame;
                        // the draw may land on another hit bird and repeat.
                        pickBird = true;
                    }
                }

            } else {
                // Level one: bottle 0 is hidden and every bottle is re-placed before painting, so
                // a hit only changes a bottle's visibility.
                bottles[0].setVisible(false);
                for (int i = 0; i < 6; i++) {
                    bottles[i].setRefPixelPosition((38 * (i)), 141);
                    bottles[i].paint(g);
                }
            }

            // Level timer
            currentMillis = System.currentTimeMillis();
            // Example: a clock reading of 12,345,678 ms gives 45678 after % 100000 and 45 after /
            // 1000, so seconds runs 0 to 99 and wraps every 100 s.
            timeInCycle = currentMillis % 100000;
            seconds = timeInCycle / 1000;
            // On the first play frame of a level the count starts at zero from the current second.
            if (resetTimer) {
                resetTimer = false;
                lastSecond = seconds;
                elapsedSeconds = 0;
            }
            // A second is counted only when the clock is exactly one past lastSecond, such as 45
            // after 44, so at most one second is counted per frame.
            if (seconds == (lastSecond + 1)) {
                lastSecond = seconds;
                elapsedSeconds = elapsedSeconds + 1;
            }
            // When the cycle wraps from 99 to 0, or play comes back from the pause menu more than a
            // second later, the +1 test cannot match. lastSecond is pulled to the clock so counting
            // resumes at the next second; without this, elapsedSeconds would stop growing until
            // the next wrap. While paused, lastSecond tracks the clock every frame, so no second
            // is counted.
            if ((seconds != lastSecond) || paused) {
                lastSecond = seconds;
            }
            // Sixty counted seconds end the level: timeUp is set and both level flags are cleared,
            // leaving the level-one flag state behind.
            if (elapsedSeconds >= 60) {
                timeUp = true;
                elapsedSeconds = 0;
                levelTwo = false;
                levelThree = false;
            }

            // The straight launcher is drawn only while it is selected, and a stone in flight is
            // handled only in this branch. Firing sets selectedSprite to 0 and the aiming keys are
            // locked during flight, so every flight runs through here.
            if (selectedSprite == 0) {
                straightAngle.paint(g);
                // Nothing below moves until the fire key sets stoneLaunched.
                if (stoneLaunched) {
                    // Straight shot: the stone climbs at x 99 by 2 px per frame, its frame
                    // following its height, then holds at the stop height before it is scored.
                    if (launchedFrom == 0) {
                        if (!stoneStuck) {
                            // Example: from y 180 with the starting stoneStopY of 160 the stone
                            // reaches 160 on its tenth step, and the height tests below have
                            // already set frame 1 by then.
                            stone.move(0, -2);
                            if (stone.getRefPixelY() <= 165) {
                                stone.setFrame(1);
                            }
                            if (stone.getRefPixelY() <= 150) {
                                stone.setFrame(2);
                            }
                            if (stone.getRefPixelY() <= 135) {
                                stone.setFrame(3);
                            }
                            if (stone.getRefPixelY() <= 120) {
                                stone.setFrame(4);
                            }
                            if (stone.getRefPixelY() <= 105) {
                                stone.setFrame(5);
                            }
                            if (stone.getRefPixelY() <= 103) {
                                stone.setFrame(6);
                            }
                            System.out.println("position " + stone.getRefPixelX());
                        }
                        // Once at or above the stop height the shot holds rather than ending;
                        // stoneStuck stops the climb for the rest of the hold.
                        if (stone.getRefPixelY() <= stoneStopY) {
                            // After the hold the shot is scored and everything returns to the
                            // aiming start, including stoneStopY back to 160 even if the launcher
                            // had been aimed higher.
                            if (stoneHoldTicks >= 35) {
                                checkHits();
                                stoneLaunched = false;
                                stone.setRefPixelPosition(99, 180);
                                stone.setFrame(0);
                                straightAngle.setFrame(0);
                                stoneStopY = 160;
                                stoneHoldTicks = 0;
                                stoneStuck = false;
                            } else {
                                // Each hold frame adds one tick. In the example above the arrival
                                // frame makes it 1, it reaches 35 on the 34th frame after that,
                                // and the reset runs on the next frame.
                                stoneStuck = true;
                                stoneHoldTicks++;
                                if (stoneHoldTicks >= 0 && stone.getFrame() < 0) {
                                    stone.setFrame(0);
                                    System.out.println("position " + stone.getRefPixelX());
                                }
                                // The hold animation raises the frame to at least ticks / 5,
                                // capped at 6: frame 1 from tick 5, frame 2 from tick 10, up to
                                // frame 6 from tick 30. Each test only raises the frame, so a
                                // stone that climbed to a higher frame keeps it.
                                if (stoneHoldTicks >= 5 && stone.getFrame() <= 0) {
                                    stone.setFrame(1);
                                }
                                if (stoneHoldTicks >= 10 && stone.getFrame() < 2) {
                                    stone.setFrame(2);
                                }
                                if (stoneHoldTicks >= 15 && stone.getFrame() < 3) {
                                    stone.setFrame(3);
                                }
                                if (stoneHoldTicks >= 20 && stone.getFrame() < 4) {
                                    stone.setFrame(4);
                                }
                                if (stoneHoldTicks >= 25 && stone.getFrame() < 5) {
                                    stone.setFrame(5);
                                }
                                if (stoneHoldTicks >= 30 && stone.getFrame() < 6) {
                                    stone.setFrame(6);
                                }
                            }
                        }
                        // Outside level two checkHits also runs on every flight frame, so bottles
                        // and birds are struck anywhere along the path; level two scores only
                        // once, when the hold ends.
                        if (!levelTwo) {
                            checkHits();
                        }
                    } else if (launchedFrom == 1) {
                        // Example, level one, launchFrame 0: steps of (1, -4) from (99,180) reach
                        // y 136 after 11 frames and y 132 after 12, passing the stop height 135
                        // with x at 111.
                        switch (launchFrame) {
                            case 0:
                                if (levelTwo && !angleStageOne) {
                                    if (angleStageTwo) {
                                        stone.move(1, -5);
                                    } else if (angleStageThree) {
                                        stone.move(1, -5);
                                    }
                                } else {
                                    stone.move(1, -4);
                                }
                                System.out.println("position " + stone.getRefPixelX());
                                break;
                            case 1:
                                if (levelTwo) {
                                    if (angleStageOne) {
                                        stone.move(1, -2);
                                    } else if (angleStageTwo) {
                                        stone.move(1, -5);
                                    } else if (angleStageThree) {
                                        stone.move(1, -7);
                                    }
                                } else {
                                    stone.move(1, -1);
                                }
                                System.out.println("position " + stone.getRefPixelX());
                                break;
                            case 2:
                                if (levelTwo) {
                                    if (angleStageOne) {
                                        stone.move(1, -2);
                                    } else if (angleStageTwo) {
                                        stone.move(2, -6);
                                    } else if (angleStageThree) {
                                        stone.move(2, -7);
                                    }

                                } else {
                                    stone.move(4, -3);
                                }
                                System.out.println("position " + stone.getRefPixelX());
                                break;
                            case 3:
                                if (levelTwo) {
                                    if (angleStageOne) {
                                        stone.move(1, -2);
                                    } else if (angleStageTwo) {
                                        stone.move(2, -5);
                                    } else if (angleStageThree) {
                                        stone.move(3, -7);
                                    }
                                } else {
                                    stone.move(2, -2);
                                }
                                System.out.println("position " + stone.getRefPixelX());
                                break;
                            case 4:
                                if (levelTwo) {
                                    if (angleStageOne) {
                                        stone.move(1, -2);
                                    } else if (angleStageTwo) {
                                        stone.move(2, -3);
                                    } else if (angleStageThree) {
                                        stone.move(4, -7);
                                    }
                                } else {
                                    stone.move(3, -2);
                                }
                                System.out.println("position " + stone.getRefPixelX());
                                break;
                        }

                        // The stone's frame follows how far x has moved past 99, one frame per 2
                        // px up to frame 6 from x 110; the tests run in order so the last one that
                        // matches wins.
                        if (stone.getRefPixelX() >= 100) {
                            stone.setFrame(1);
                        }
                        if (stone.getRefPixelX() >= 102) {
                            stone.setFrame(2);
                        }
                        if (stone.getRefPixelX() >= 104) {
                            stone.setFrame(3);
                        }
                        if (stone.getRefPixelX() >= 106) {
                            stone.setFrame(4);
                        }
                        if (stone.getRefPixelX() >= 108) {
                            stone.setFrame(5);
                        }
                        if (stone.getRefPixelX() >= 110) {
                            stone.setFrame(6);
                        }
                        // A sideways shot ends as soon as it reaches the stop height, with no
                        // hold; it is scored and the selection returns to the straight launcher.
                        if (stone.getRefPixelY() <= stoneStopY) {
                            checkHits();
                            stoneLaunched = false;
                            stone.setRefPixelPosition(99, 180);
                            stone.setFrame(0);
                            straightAngle.setFrame(0);
                            selectedSprite = 0;
                        }
                        // In levels one and three this adds a check on every flight frame,
                        // including the frame that has just ended the shot.
                        if (!levelTwo) {
                            checkHits();
                        }
                    } else if (launchedFrom == 2) {
                        // Example, level two, stage two, launchFrame 2: steps of (-2, -3) take 35
                        // frames to go from y 180 to the stop height 75 that Right set for that
                        // frame, leaving x at 29.
                        switch (launchFrame) {
                            case 0:
                                if (levelTwo) {
                                    if (angleStageOne) {
                                        stone.move(-1, -2);
                                    } else if (angleStageTwo) {
                                        stone.move(-1, -5);
                                    } else if (angleStageThree) {
                                        stone.move(-1, -7);
                                    }
                                } else {
                                    stone.move(-1, -4);
                                }
                                System.out.println("position " + stone.getRefPixelX());
                                break;
                            case 1:
                                if (levelTwo) {
                                    stone.move(-1, -2);
                                } else {
                                    stone.move(-1, -1);
                                }
                                System.out.println("position " + stone.getRefPixelX());
                                break;
                            case 2:
                                if (levelTwo) {
                                    stone.move(-2, -3);
                                } else {
                                    stone.move(-4, -3);
                                }
                                System.out.println("position " + stone.getRefPixelX());
                                break;
                            case 3:
                                if (levelTwo) {
                                    if (angleStageOne) {
                                        stone.move(-3, -4);
                                    } else if (angleStageTwo) {
                                        stone.move(-2, -4);
                                    } else if (angleStageThree) {
                                        stone.move(-1, -4);
                                    }
                                } else {
                                    stone.move(-3, -2);
                                }
                                System.out.println("position " + stone.getRefPixelX());
                                break;
                            case 4:
                                if (levelTwo) {
                                    stone.move(-4, -3);
                                } else {
                                    stone.move(-2, -1);
                                }
                                System.out.println("position " + stone.getRefPixelX());
                                break;
                        }
                        if (stone.getRefPixelX() <= 98) {
                            stone.setFrame(1);
                        }
                        if (stone.getRefPixelX() <= 96) {
                            stone.setFrame(2);
                        }
                        if (stone.getRefPixelX() <= 94) {
                            stone.setFrame(3);
                        }
                        if (stone.getRefPixelX() <= 92) {
                            stone.setFrame(4);
                        }
                        if (stone.getRefPixelX() <= 90) {
                            stone.setFrame(5);
                        }
                        if (stone.getRefPixelX() <= 88) {
                            stone.setFrame(6);
                        }
                        if (stone.getRefPixelY() <= stoneStopY) {
                            checkHits();
                            stoneLaunched = false;
                            stone.setRefPixelPosition(99, 180);
                            stone.setFrame(0);
                            straightAngle.setFrame(0);
                            selectedSprite = 0;
                        }
                        if (!levelTwo) {
                            checkHits();
                        }
                    }
                }
            }

            // The side launchers are only drawn here; their shots run in the branch above, since
            // firing switches selectedSprite to 0.
            if (selectedSprite == 1) {
                leftAngle.paint(g);
            }
            if (selectedSprite == 2) {
                // Applied on every frame. With no reference pixel defined, the reference is the
                // frame's top-left corner and mirroring keeps that point fixed, so the mirrored
                // sprite lies to the left of x 217.
                rightAngle.setTransform(Sprite.TRANS_MIRROR);
                rightAngle.setRefPixelPosition(217, 180);
                rightAngle.paint(g);
            }
            // The stone is drawn after the launchers so it stays on top of them.
            stone.paint(g);
            // Score and elapsed time go on the top row, and the level label follows the two level
            // flags.
            if (hudEnabled) {
                g.drawString("Score:" + score, 0, 10, Graphics.TOP | Graphics.LEFT);
                g.drawString("Time:" + elapsedSeconds, 100, 10, Graphics.TOP | Graphics.LEFT);
                if (!levelTwo && !levelThree) {
                    g.drawString("Level:1", 180, 10, Graphics.TOP | Graphics.LEFT);
                }
                if (levelTwo) {
                    g.drawString("Level:2", 180, 10, Graphics.TOP | Graphics.LEFT);
                }
                if (levelThree) {
                    g.drawString("Level:3", 180, 10, Graphics.TOP | Graphics.LEFT);
                }
            }
            MainMenuCanvas.drawSoftKeys(g,null,"Pause");
        } else if (timeUp) {
            g.drawString("Oops!! Times Up.", 120, 120, Graphics.HCENTER | Graphics.TOP);
            MainMenuCanvas.drawSoftKeys(g,null,"Main Menu");
        } else if (gameWon) {
            g.drawString("Congratulations!!", 120, 100, Graphics.HCENTER | Graphics.TOP);
            g.drawString("You Won", 120, 120, Graphics.HCENTER | Graphics.TOP);
            MainMenuCanvas.drawSoftKeys(g,null,"Main Menu");
        } else if (levelTwo || levelThree) {
            g.drawString("Congratulations!!", 120, 100, Graphics.HCENTER | Graphics.TOP);
            g.drawString("You cleared the", 120, 120, Graphics.HCENTER | Graphics.TOP);
            g.drawString("Level successfully", 120, 140, Graphics.HCENTER | Graphics.TOP);
            // Two labels are drawn only on this screen, where a further level is waiting to be set
            // up.
            MainMenuCanvas.drawSoftKeys(g,"Next","Main Menu");
        } else {
            // Reached when levelComplete is set while timeUp, gameWon and both level flags are
            // clear.
            g.drawString("Oops!! You Lost.", 120, 120, Graphics.HCENTER | Graphics.TOP);
            MainMenuCanvas.drawSoftKeys(g,null,"Main Menu");
        }
    }

    /**
     * Marks a command as pending; the argument is ignored.
     */
    public final void setPendingCommand(byte pendingCommand) {
        this.pendingCommand = 1;
    }

    /**
     * Scores the stone for the current level. Levels one and three test pixel collisions and hide
     * each sprite hit so it cannot score twice; level two ignores where the stone is and scores
     * only when angle lies in a window chosen by stage, launchedFrom and launchFrame. It also sets
     * levelComplete when the cumulative score reaches the level's threshold.
     */
    private void checkHits() {
        int count;
        if (!levelTwo && !levelThree) {
            for (count = 0; count < bottles.length; count++) {
                // Pixel-level test; MIDP reports no collision when either sprite is hidden, so
                // bottle 0 and bottles already hit never count.
                if (stone.collidesWith(bottles[count], true)) {
                    bottles[count].setVisible(false);
                    score = score + 50;
                    SoundPlayer.getInstance().playSound(1);
                }
            }
            // Five reachable bottles at 50 each make exactly 250, so level one ends on the call
            // where the fifth bottle is hit.
            if (score >= 250) {
                // levelTwo is set together with levelComplete, so paint shows the cleared screen
                // and handleKey's levelComplete branch then sets up level two.
                levelTwo = true;
                levelComplete = true;
            }
        } else if (levelTwo) {
            // Stage one has a window per launcher frame. Example: a shot from rightAngle with
            // launchFrame 1 scores at angle 12 but not at 16.
            if (angleStageOne) {
                if (launchedFrom == 2) {
                    switch (launchFrame) {
                        case 0:
                            if (angle > 90 && angle < 180) {
                                System.out.println("angle pos 0 " + angle);
                                angleStageTwo = false;
                                angleStageThree = true;
                                score = score + 100;
                                SoundPlayer.getInstance().playSound(1);
                            }
                            break;
                        case 1:
                            if (angle >= 10 && angle <= 15) {
                                System.out.println("angle pos 1 " + angle);
                                angleStageOne = false;
                                angleStageTwo = true;
                                score = score + 100;
                                SoundPlayer.getInstance().playSound(1);
                            }
                            break;
                        case 2:
                            if (angle >= 26 && angle <= 30) {
                                System.out.println("angle pos 2 " + angle);
                                angleStageOne = false;
                                angleStageTwo = true;
                                score = score + 100;
                                SoundPlayer.getInstance().playSound(1);
                            }
                            break;
                        case 3:
                            if (angle >= 15 && angle <= 25) {
                                System.out.println("angle pos 3 " + angle);
                                angleStageOne = false;
                                angleStageTwo = true;
                                score = score + 100;
                                SoundPlayer.getInstance().playSound(1);
                            }
                            break;
                        case 4:
                            if (angle >= 5 && angle <= 10) {
                                System.out.println("angle pos 4 " + angle);
                                angleStageOne = false;
                                angleStageTwo = true;
                                score = score + 100;
                                SoundPlayer.getInstance().playSound(1);
                            }
                            break;
                    }
                } else if (launchedFrom == 1) {
                    switch (launchFrame) {
                        case 0:
                            if (angle >= 45 && angle <= 90) {
                                System.out.println("angle pos 0 " + angle);
                                angleStageOne = false;
                                angleStageTwo = true;
                                score = score + 100;
                                SoundPlayer.getInstance().playSound(1);
                            }
                            break;
                        case 1:
                            if (angle >= 330 && angle <= 335) {
                                System.out.println("angle pos 1 " + angle);
                                angleStageOne = false;
                                angleStageTwo = true;
                                score = score + 100;
                                SoundPlayer.getInstance().playSound(1);
                            }
                            break;
                        case 2:
                            if (angle >= 325 && angle <= 330) {
                                System.out.println("angle pos 2 " + angle);
                                angleStageOne = false;
                                angleStageTwo = true;
                                score = score + 100;
                                SoundPlayer.getInstance().playSound(1);
                            }
                            break;
                        case 3:
                            if (angle >= 320 && angle <= 325) {
                                System.out.println("angle pos 3 " + angle);
                                angleStageOne = false;
                                angleStageTwo = true;
                                score = score + 100;
                                SoundPlayer.getInstance().playSound(1);
                            }
                            break;
                        case 4:
                            if (angle >= 315 && angle <= 320) {
                                System.out.println("angle pos 4 " + angle);
                                angleStageOne = false;
                                angleStageTwo = true;
                                score = score + 100;
                                SoundPlayer.getInstance().playSound(1);
                            }
                            break;
                    }
                } else if (launchedFrom == 0) {
                    switch (launchFrame) {
                        case 2:
                            if (angle >= 340 && angle <= 355) {
                                angleStageOne = false;
                                angleStageTwo = true;
                                score = score + 100;
                                SoundPlayer.getInstance().playSound(1);
                            }
                    }
                }
            } else if (angleStageTwo) {
                if (launchedFrom == 2) {
                    switch (launchFrame) {
                        case 0:
                            if (angle >= 45 && angle <= 90) {
                                System.out.println("angle pos 0 " + angle);
                                angleStageTwo = false;
                                angleStageThree = true;
                                score = score + 100;
                                SoundPlayer.getInstance().playSound(1);
                            }
                            break;
                        case 1:
                            if (angle >= 20 && angle <= 30) {
                                System.out.println("angle pos 1 " + angle);
                                angleStageTwo = false;
                                angleStageThree = true;
                                score = score + 100;
                                SoundPlayer.getInstance().playSound(1);
                            }
                            break;
                        case 2:
                            if (angle >= 35 && angle <= 45) {
                                System.out.println("angle pos 2 " + angle);
                                angleStageTwo = false;
                                angleStageThree = true;
                                score = score + 100;
                                SoundPlayer.getInstance().playSound(1);
                            }
                            break;
                        case 3:
                            if (angle >= 40 && angle <= 45) {
                                System.out.println("angle pos 3 " + angle);
                                angleStageTwo = false;
                                angleStageThree = true;
                                score = score + 100;
                                SoundPlayer.getInstance().playSound(1);
                            }
                            break;
                        case 4:
                            if (angle >= 45 && angle <= 90) {
                                System.out.println("angle pos 4 " + angle);
                                angleStageTwo = false;
                                angleStageThree = true;
                                score = score + 100;
                                SoundPlayer.getInstance().playSound(1);
                            }
                            break;
                    }
                } else if (launchedFrom == 1) {
                    switch (launchFrame) {
                        case 0:
                            if (angle >= 45 && angle <= 90) {
                                System.out.println("angle pos 0 " + angle);
                                angleStageTwo = false;
                                angleStageThree = true;
                                score = score + 100;
                                SoundPlayer.getInstance().playSound(1);
                            }
                            break;
                        case 1:
                            if (angle >= 330 && angle <= 335) {
                                System.out.println("angle pos 1 " + angle);
                                angleStageThree = true;
                                angleStageTwo = false;
                                score = score + 100;
                                SoundPlayer.getInstance().playSound(1);
                            }
                            break;
                        case 2:
                            if (angle >= 315 && angle <= 320) {
                                System.out.println("angle pos 2 " + angle);
                                angleStageThree = true;
                                angleStageTwo = false;
                                score = score + 100;
                                SoundPlayer.getInstance().playSound(1);
                            }
                            break;
                        case 3:
                            if (angle >= 320 && angle <= 325) {
                                System.out.println("angle pos 3 " + angle);
                                angleStageThree = true;
                                angleStageTwo = false;
                                score = score + 100;
                                SoundPlayer.getInstance().playSound(1);
                            }
                            break;
                        case 4:
                            if (angle >= 315 && angle <= 320) {
                                System.out.println("angle pos 4 " + angle);
                                angleStageTwo = false;
                                angleStageThree = true;
                                score = score + 100;
                                SoundPlayer.getInstance().playSound(1);
                            }
                            break;
                    }
                } else if (launchedFrom == 0) {
                    switch (launchFrame) {
                        case 2:
                            if (angle >= 340 && angle <= 355) {
                                angleStageTwo = false;
                                angleStageThree = true;
                                score = score + 100;
                                SoundPlayer.getInstance().playSound(1);
                            }
                            break;
                    }
                }
            } else if (angleStageThree) {
                if (launchedFrom == 2) {
                    switch (launchFrame) {
                        case 0:
                            if (angle >= 10 && angle <= 20) {
                                System.out.println("angle pos 0 " + angle);
                                angleStageThree = false;
                                score = score + 100;
                                SoundPlayer.getInstance().playSound(1);
                            }
                            break;
                        case 1:
                            if (angle >= 30 && angle <= 40) {
                                System.out.println("angle pos 1 " + angle);
                                angleStageThree = false;
                                score = score + 100;
                                SoundPlayer.getInstance().playSound(1);
                            }
                            break;
                        case 2:
                            if (angle >= 35 && angle <= 45) {
                                System.out.println("angle pos 2 " + angle);
                                angleStageThree = false;
                                score = score + 100;
                                SoundPlayer.getInstance().playSound(1);
                            }
                            break;
                        case 3:
                            if (angle >= 90 && angle <= 180) {
                                System.out.println("angle pos 3 " + angle);
                                angleStageThree = false;
                                score = score + 100;
                                SoundPlayer.getInstance().playSound(1);
                            }
                            break;
                        case 4:
                            if (angle >= 90 && angle <= 180) {
                                System.out.println("angle pos 4 " + angle);
                                angleStageThree = false;
                                score = score + 100;
                                SoundPlayer.getInstance().playSound(1);
                            }
                            break;
                    }
                } else if (launchedFrom == 1) {
                    switch (launchFrame) {
                        case 0:
                            if (angle >= 330 && angle <= 340) {
                                System.out.println("angle pos 0 " + angle);
                                angleStageThree = false;
                                score = score + 100;
                                SoundPlayer.getInstance().playSound(1);
                            }
                            break;
                        case 1:
                            if (angle >= 320 && angle <= 330) {
                                System.out.println("angle pos 1 " + angle);
                                angleStageThree = false;
                                score = score + 100;
                                SoundPlayer.getInstance().playSound(1);
                            }
                            break;
                        case 2:
                            if (angle >= 315 && angle <= 320) {
                                System.out.println("angle pos 2 " + angle);
                                angleStageThree = false;
                                score = score + 100;
                                SoundPlayer.getInstance().playSound(1);
                            }
                            break;
                        case 3:
                            if (angle >= 305 && angle <= 315) {
                                System.out.println("angle pos 3 " + angle);
                                angleStageThree = false;
                                score = score + 100;
                                SoundPlayer.getInstance().playSound(1);
                            }
                            break;
                        case 4:
                            if (angle >= 295 && angle < 305) {
                                System.out.println("angle pos 4 " + angle);
                                angleStageThree = false;
                                score = score + 100;
                                SoundPlayer.getInstance().playSound(1);
                            }
                            break;
                    }
                } else if (launchedFrom == 0) {
                    switch (launchFrame) {
                        case 3:
                            if (angle >= 340 && angle <= 355) {
                                angleStageThree = false;
                                score = score + 100;
                                SoundPlayer.getInstance().playSound(1);
                            }
                            break;
                    }
                }
                // Runs only inside the stage-three branch. Starting from level one's 250, three
                // level-two hits of 100 reach 550, and the flags switch to level three with the
                // cleared screen showing.
                if (score >= 550) {
                    levelComplete = true;
                    levelTwo = false;
                    levelThree = true;
                }
            }
        } else if (levelThree) {
            // birds is built only by loadLevelThree, so this skips the test until level three has
            // been loaded.
            if (birds != null) {
                for (count = 0; count < birds.length; count++) {
                    // Same pixel test as the bottles; bird 0, hidden by paint, never counts.
                    if (stone.collidesWith(birds[count], true)) {
                        birds[count].setVisible(false);
                        score = score + 200;
                        SoundPlayer.getInstance().playSound(1);
                    }
                }
                // Example: 550 plus five reachable birds at 200 each is 1550, so all five must be
                // hit; gameWon makes paint show the win screen.
                if (score >= 1550) {
                    levelThree = false;
                    levelTwo = false;
                    levelComplete = true;
                    gameWon = true;
                }
            }
        }
    }

    /**
     * Aiming and firing keys act only when no stone is in flight. The number keys 2, 4, 5, 6 and 8
     * mirror the game actions. The screen is refreshed after every key.
     */
    public final void handleKey(int keycode) {
        // getGameAction maps the key code to a game action, so each branch below accepts either a
        // number key or the matching game action.
        int gameKey = canvas.getGameAction(keycode);
        System.out.println("    "+pendingCommand);
        System.out.println("ChangeSprite " +selectedSprite);
        // Fire copies the selected launcher and its current frame into launchedFrom and
        // launchFrame before anything is reset below; paint runs the flight from these two values.
        if ((keycode == Canvas.KEY_NUM5) || (gameKey == Canvas.FIRE)) {
            if (!stoneLaunched) {
                System.out.println("Right");
                launchedFrom = selectedSprite;
                switch (launchedFrom) {
                    case 0:  launchFrame = straightAngle.getFrame();
                            break;
                    case 1:  launchFrame = leftAngle.getFrame();
                            break;
                    case 2:  launchFrame = rightAngle.getFrame(); 
                            break;
                }
                stoneLaunched = true;
                // paint moves the stone only while selectedSprite is 0, so the flight needs this.
                // The stone goes back to its home position, so where the aiming keys drew it has
                // no effect on the path.
                selectedSprite = 0;
                straightAngle.setFrame(0);
                stone.setRefPixelPosition(99, 180);
                // Both side launchers restart from frame 0 the next time they are selected.
                leftAngleNeedsReset = true;
                rightAngleNeedsReset = true;
            }
        }
        // Up steps the straight launcher down one frame and shortens the shot: frame 3 to 2 sets
        // stoneStopY to 100, 2 to 1 sets 125, and 1 to 0 sets 140. It does nothing while a side
        // launcher is selected.
        if ((keycode == Canvas.KEY_NUM2) || (gameKey == Canvas.UP)) {
            System.out.println("Up");
            if (!stoneLaunched) {
                if (selectedSprite == 0) {
                    if (straightAngle.getFrame() == 3) {
                        straightAngle.setFrame(2);
                        stoneStopY = 100;
                        stone.setRefPixelPosition(99, 220);
                    } else if (straightAngle.getFrame() == 2) {
                        straightAngle.setFrame(1);
                        stoneStopY = 125;
                        stone.setRefPixelPosition(99, 200);
                    } else if (straightAngle.getFrame() == 1) {
                        straightAngle.setFrame(0);
                        stoneStopY = 140;
                        stone.setRefPixelPosition(99, 180);
                    }
                }
            }
        }
        // Down is the reverse and lengthens the shot: 0 to 1 sets 125, 1 to 2 sets 100, 2 to 3
        // sets 80, and at frame 3 nothing changes. The stone is only drawn lower here; firing puts
        // it back at y 180.
        if ((keycode == Canvas.KEY_NUM8) || (gameKey == Canvas.DOWN)) {
            System.out.println("Down");
            if (!stoneLaunched) {
                if (selectedSprite == 0) {
                    if (straightAngle.getFrame() == 0) {
                        straightAngle.setFrame(1);
                        stoneStopY = 125;
                        stone.setRefPixelPosition(99, 200);
                    } else if (straightAngle.getFrame() == 1) {
                        straightAngle.setFrame(2);
                        stoneStopY = 100;
                        stone.setRefPixelPosition(99, 220);
                    } else if (straightAngle.getFrame() == 2) {
                        straightAngle.setFrame(3);
                        stone.setRefPixelPosition(99, 240);
                        stoneStopY = 80;
                    }
                }
            }
        }
        // Left steps rightAngle back down when it is selected, returns to the straight launcher
        // from rightAngle's frame 0, or otherwise selects leftAngle and steps it up.
        if ((keycode == Canvas.KEY_NUM4) || (gameKey == Canvas.LEFT)) {
            if (!stoneLaunched) {
                // In level two each step also sets the stop height for the active stage: frame 3
                // gives 95, 65 or 55 for stages one to three, and each frame lower adds 10.
                if ((selectedSprite == 2) && (rightAngle.getFrame() > 0)) {
                    if (rightAngle.getFrame() == 4) {
                        rightAngle.setFrame(3);
                        if (levelTwo) {
                            if (angleStageOne) {
                                stoneStopY = 95;
                            } else if (angleStageTwo) {
                                stoneStopY = 65;
                            } else if (angleStageThree) {
                                stoneStopY = 55;
                            }
                        }
                        stone.setRefPixelPosition(160, 250);
                    } else if (rightAngle.getFrame() == 3) {
                        rightAngle.setFrame(2);
                        if (levelTwo) {
                            if (angleStageOne) {
                                stoneStopY = 105;
                            } else if (angleStageTwo) {
                                stoneStopY = 75;
                            } else if (angleStageThree) {
                                stoneStopY = 65;
                            }
                        }
                        stone.setRefPixelPosition(150, 240);
                    } else if (rightAngle.getFrame() == 2) {
                        rightAngle.setFrame(1);
                        if (levelTwo) {
                            if (angleStageOne) {
                                stoneStopY = 115;
                            } else if (angleStageTwo) {
                                stoneStopY = 85;
                            } else if (angleStageThree) {
                                stoneStopY = 75;
                            }
                        }
                        stone.setRefPixelPosition(140, 230);
                    } else if (rightAngle.getFrame() == 1) {
                        rightAngle.setFrame(0);
                        if (levelTwo) {
                            if (angleStageOne) {
                                stoneStopY = 125;
                            } else if (angleStageTwo) {
                                stoneStopY = 95;
                            } else if (angleStageThree) {
                                stoneStopY = 85;
                            }
                        }
                        stone.setRefPixelPosition(120, 220);
                    }
                } else if ((selectedSprite == 2) && (rightAngle.getFrame() == 0)) {
                    selectedSprite = 0;
                    stone.setRefPixelPosition(99, 180);
                    straightAngle.setFrame(0);
                    rightAngleNeedsReset = true;
                } else {
                    selectedSprite = 1;
                    // Stop heights: frame 1 gives 115, 85 or 75 across stages one to three,
                    // falling by 10 per frame to 85, 55 or 45 at frame 4, so a higher frame means
                    // a higher shot.
                    if (!leftAngleNeedsReset) {
                        if (leftAngle.getFrame() == 0) {
                            leftAngle.setFrame(1);
                            if (levelTwo) {
                                if (angleStageOne) {
                                    stoneStopY = 115;
                                } else if (angleStageTwo) {
                                    stoneStopY = 85;
                                } else if (angleStageThree) {
                                    stoneStopY = 75;
                                }
                            }
                            stone.setRefPixelPosition(50, 230);
                        } else if (leftAngle.getFrame() == 1) {
                            leftAngle.setFrame(2);
                            if (levelTwo) {
                                if (angleStageOne) {
                                    stoneStopY = 105;
                                } else if (angleStageTwo) {
                                    stoneStopY = 75;
                                } else if (angleStageThree) {
                                    stoneStopY = 65;
                                }
                            }
                            stone.setRefPixelPosition(40, 240);
                        } else if (leftAngle.getFrame() == 2) {
                            leftAngle.setFrame(3);
                            if (levelTwo) {
                                if (angleStageOne) {
                                    stoneStopY = 95;
                                } else if (angleStageTwo) {
                                    stoneStopY = 65;
                                } else if (angleStageThree) {
                                    stoneStopY = 55;
                                }
                            }
                            stone.setRefPixelPosition(30, 250);
                        } else if (leftAngle.getFrame() == 3) {
                            leftAngle.setFrame(4);
                            if (levelTwo) {
                                if (angleStageOne) {
                                    stoneStopY = 85;
                                } else if (angleStageTwo) {
                                    stoneStopY = 55;
                                } else if (angleStageThree) {
                                    stoneStopY = 45;
                                }
                            }
                            stone.setRefPixelPosition(20, 260);
                        }
                    } else {
                        leftAngle.setFrame(0);
                        if (levelTwo) {
                            if (angleStageOne) {
                                stoneStopY = 125;
                            } else if (angleStageTwo) {
                                stoneStopY = 95;
                            } else if (angleStageThree) {
                                stoneStopY = 85;
                            }
                        }
                        stone.setRefPixelPosition(60, 220);
                        leftAngleNeedsReset = false;
                    }
                    // rightAngle will start again from frame 0 when Right next selects it.
                    rightAngleNeedsReset = true;
                }
                // Outside level two every Left press leaves a stop height of 135, whichever branch
                // ran above, including the return to the straight launcher.
                if (!levelTwo) {
                    stoneStopY = 135;
                }
            }
        }
        // Right mirrors Left: it steps leftAngle back down, returns from leftAngle's frame 0 to
        // the straight launcher, or selects rightAngle and steps it up.
        if ((keycode == Canvas.KEY_NUM6) || (gameKey == Canvas.RIGHT)) { //Mirroring
            if (!stoneLaunched) {
                if ((selectedSprite == 1) && (leftAngle.getFrame() > 0)) {
                    if (leftAngle.getFrame() == 4) {
                        leftAngle.setFrame(3);
                        if (levelTwo) {
                            if (angleStageOne) {
                                stoneStopY = 95;
                            } else if (angleStageTwo) {
                                stoneStopY = 65;
                            } else if (angleStageThree) {
                                stoneStopY = 55;
                            }
                        }
                        stone.setRefPixelPosition(30, 250);
                    } else if (leftAngle.getFrame() == 3) {
                        leftAngle.setFrame(2);
                        if (levelTwo) {
                            if (angleStageOne) {
                                stoneStopY = 105;
                            } else if (angleStageTwo) {
                                stoneStopY = 75;
                            } else if (angleStageThree) {
                                stoneStopY = 65;
                            }
                        }
                        stone.setRefPixelPosition(40, 240);
                    } else if (leftAngle.getFrame() == 2) {
                        leftAngle.setFrame(1);
                        if (levelTwo) {
                            if (angleStageOne) {
                                stoneStopY = 115;
                            } else if (angleStageTwo) {
                                stoneStopY = 85;
                            } else if (angleStageThree) {
                                stoneStopY = 75;
                            }
                        }
                        stone.setRefPixelPosition(50, 230);
                    } else if (leftAngle.getFrame() == 1) {
                        leftAngle.setFrame(0);
                        if (levelTwo) {
                            if (angleStageOne) {
                                stoneStopY = 125;
                            } else if (angleStageTwo) {
                                stoneStopY = 95;
                            } else if (angleStageThree) {
                                stoneStopY = 85;
                            }
                        }
                        stone.setRefPixelPosition(60, 220);
                    }
                } else if ((selectedSprite == 1) && (leftAngle.getFrame() == 0)) {
                    selectedSprite = 0;
                    stone.setRefPixelPosition(99, 180);
                    straightAngle.setFrame(0);
                    leftAngleNeedsReset = true;
                } else {
                    selectedSprite = 2;
                    // Stepping rightAngle up lowers the level-two stop height by 10 per frame, the
                    // same table as leftAngle.
                    if (!rightAngleNeedsReset) {
                        if (rightAngle.getFrame() == 0) {
                            rightAngle.setFrame(1);
                            if (levelTwo) {
                                if (angleStageOne) {
                                    stoneStopY = 115;
                                } else if (angleStageTwo) {
                                    stoneStopY = 85;
                                } else if (angleStageThree) {
                                    stoneStopY = 75;
                                }
                            }
                            stone.setRefPixelPosition(140, 230);
                        } else if (rightAngle.getFrame() == 1) {
                            rightAngle.setFrame(2);
                            if (levelTwo) {
                                if (angleStageOne) {
                                    stoneStopY = 105;
                                } else if (angleStageTwo) {
                                    stoneStopY = 75;
                                } else if (angleStageThree) {
                                    stoneStopY = 65;
                                }
                            }
                            stone.setRefPixelPosition(150, 240);
                        } else if (rightAngle.getFrame() == 2) {
                            rightAngle.setFrame(3);
                            if (levelTwo) {
                                if (angleStageOne) {
                                    stoneStopY = 95;
                                } else if (angleStageTwo) {
                                    stoneStopY = 65;
                                } else if (angleStageThree) {
                                    stoneStopY = 55;
                                }
                            }
                            stone.setRefPixelPosition(160, 250);
                        } else if (rightAngle.getFrame() == 3) {
                            rightAngle.setFrame(4);
                            if (levelTwo) {
                                if (angleStageOne) {
                                    stoneStopY = 85;
                                } else if (angleStageTwo) {
                                    stoneStopY = 55;
                                } else if (angleStageThree) {
                                    stoneStopY = 45;
                                }
                            }
                            stone.setRefPixelPosition(170, 270);
                        }
                    } else {
                        // The first Right press only shows frame 0; clearing rightAngleNeedsReset
                        // lets later presses raise the angle. The stage heights set here are
                        // applied outside level two too, but the 135 override below replaces them.
                        rightAngleNeedsReset = false;
                        rightAngle.setFrame(0);
                        if (angleStageOne) {
                            stoneStopY = 125;
                        } else if (angleStageTwo) {
                            stoneStopY = 95;
                        } else if (angleStageThree) {
                            stoneStopY = 85;
                        }
                        stone.setRefPixelPosition(120, 220);
                    }
                }
                // Set after every branch, so a Left press that follows any Right press restarts
                // leftAngle at frame 0, even when Right only stepped it down.
                leftAngleNeedsReset = true;
                // As with Left, outside level two the stop height is 135 for every Right press.
                if (!levelTwo) {
                    stoneStopY = 135;
                }
            }
        }
        // The key code -6 acts only while levelComplete is set. Level two is set up in place: only
        // the background and the three angle images change, while the bottles, stone and launchers
        // stay from level one.
        if ((keycode == -6) && ((levelComplete))) { 
            if (levelTwo) {
                levelComplete = false;
                background = ImageUtil.loadImage("level2"); 
                whiteAngleImage = ImageUtil.loadImage("white");
                blueAngleImage = ImageUtil.loadImage("blue");
                greenAngleImage = ImageUtil.loadImage("green");
                elapsedSeconds = 0;
                levelComplete = false;
                resetTimer = true;
            }
            // Level three loads through loadLevelThree. Both tests run in sequence, but the shown
            // code never leaves both level flags set at once.
            if (levelThree) {
                loadLevelThree();
            }
        }
        // The key code -7 records 3 as the previous screen state and resets the canvas selection,
        // then moves to screen state 8 for a finished or timed-out level, or to 9 with paused set
        // otherwise.
        if ((keycode == -7)){    
            canvas.setPreviousState((byte) 3); 
            canvas.resetSelection(0);
            if ((levelComplete) || (timeUp)) { 
                canvas.setScreenState((byte) 8);
            } else { 
                paused = true;
                canvas.setScreenState((byte) 9);
            }
            // High scores are checked on every use of this key, pausing included, with score as it
            // stands.
            checkHighScores();
            SoundPlayer.getInstance().playLoop();
        }
        // Every key, handled or not, ends with a refresh request.
        canvas.refresh();
    }

    /**
     * Runs until the canvas no longer reports screen state 3, so it holds its calling thread for
     * the whole of play. Each pass moves the level-two angle one degree, sleeps 50 ms and requests
     * a refresh; in other levels the angle is left alone but the sleep and refresh requests go on.
     */
    public final void animateAngle() {
        while (canvas.getScreenState() == 3) {
            if(levelTwo){
                // One full sweep: 0 up to 45, back down to 0, a jump to 360, down to 315, and back
                // up to 360, which restarts at 0. That is about 184 passes, just over 9 s at 50 ms
                // each, and it is why checkHits holds angles just below zero as 315 to 359.
                if (!angleWrapped) {
                if (!angleReversed) {
                    if (angle < 45) {
                        angle++;
                    } else {
                        angleReversed = true;
                    }
                } else if (angleReversed) {
                    if (angle > 0) {
                        angle--;
                    } else {
                        // At 0 the sweep switches to the 360-based half and starts counting down.
                        angleWrapped = true;
                        angleFalling = true;
                        angle = 360;
                    }
                }
            }
            // Second half of the sweep: down from 360 to 315, then up to 360, where angle becomes
            // 0 and both direction flags clear so the first half restarts.
            if (angleWrapped) {
                if (angleFalling) {
                    if (angle > 315) {
                        angle--;
                    } else {
                        angleFalling = false;
                    }
                } else if (!angleFalling) {
                    if (angle < 360) {
                        angle++;
                    } else {
                        angle = 0;
                        angleWrapped = false;
                        angleReversed = false;
                    }
                }
            }
        }
            // The sleep sets the sweep rate of one degree per pass; any exception is swallowed and
            // the loop carries on.
            try {
                Thread.sleep(50);
                Thread.yield();
            } catch (Exception e) {
            }

            // Requested on every pass in every level, not only in level two.
            canvas.refresh();
        }
    }

    /**
     * Opens the "ExtremeScore" store, reads all records, and sets canvas.enteringName when score
     * beats any of the first five, stopping at the first one beaten; an empty store leaves
     * enteringName untouched. Records are read at indexes 0 to 4, so whenever the store has any it
     * must hold at least five, each accepted by Integer.parseInt.
     */
    private void checkHighScores() {
        scoreStore.open("ExtremeScore");       
        scores = scoreStore.readAllRecords();
        if(scores.length > 0){              
              for (int i = 0; i < 5; i++) {
              highScores[i] = Integer.parseInt(scores[i]);
              // A strict comparison, so a score equal to a stored one does not set enteringName.
              if (score > highScores[i]){               
                  canvas.enteringName = true;
                  break;
              }
            }
        }
        scoreStore.close();
    }
}
