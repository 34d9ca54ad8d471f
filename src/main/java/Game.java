import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferStrategy;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Main canvas of the game. It owns every entity list, reads the key flags set by KeyInputHandler
 * and runs the whole update, draw and state machine in gameLoop(). Entities call back through the
 * public methods below.
 */
public class Game extends Canvas {
    
    /** Double buffering strategy */
    private BufferStrategy strategy;
    
    // true if player is currently pressing the movement keys
    private boolean leftPressed = false;
    private boolean rightPressed = false;
    private boolean upPressed = false;
    private boolean downPressed = false;
    private boolean spacePressed = false;
    
    // true if player's vehicle needs to be forced in one direction because it has left the road
    private boolean leftBoundary = false;
    private boolean rightBoundary = false;

    // main game loop stops on false
    private boolean gameRunning = true;
    
    // set by a key on the game-over screen; the game loop then starts the new game
    private boolean restartPending = false;
    
    // time attack mode (player gets 60 seconds to play)
    private boolean timeAttack = false;
    
    // vertical and horizontal movement constants
    private int bG = 200;    // background vertical movement constant
    private int leftBound = 20;  // left and right boundaries for enemys
    private int rightBound = 990;  
    private int enemyChange = 2000;  // time between x direction changes in enemys
    private int enemyLives;     // enemy lives
    private int pathWidth;   // width of path segments
    private int pathX;    // x coordinate of current path segment
    private int pathXChange = 0;    // randomly chosen direction for the next path segments
    private int dirChangeTimer = 5000;  // time between direction changes of road
    private int spinTimer = 2000;   // time between player spinning out and recovering
    private int score = 0;    // player kill score
    private int lastScore = 0;        // player's previous score
    private int carTypeNum = 1;   // int value corresponding to each car type
    
    // resolution constants
    private int resX = 1024;
    private int resY = 768;
    
    private int cursorPos = 1;    // splash screen arrow positions
    private int blockSpawnInterval = 5000; // time in between cone instances
    private int instructPage = 1; // instruction pages
    
    // path-tracking
    private boolean[] pathArray = new boolean[resX / 25];   // array for keeping track of position relative to road as car accelerates
    
    // time counters
    private long lastFire = 0;   // time car last fired
    private long firingInterval = 500;  // delay required between successive shots
    private long lastEnemySpawn = 0;  // time last enemy spawned
    private long enemySpawnInterval = 2500;   // delay required between successive enemy spawns
    private long oilDropInterval = 5000;    // delay required between successive oil drops
    private long startTime;
    private long pathDirChange; // time of last path direction change
    private long lastSpin; // time car spun out
    private long lastBlockSpawn;    // time last cone spawned
    private long lastPress; // time a key was last pressed
    
    private double moveSpeed = 500; // speed of movement of car
    private double speedY = 0; // speed of vertical movement
    
    // enums
    private GameState gameState = GameState.SPLASH_SCREEN;
    private CarTypes carType = CarTypes.FRED;
    private CarState carState;
    private AmmoType ammo = AmmoType.FIREBALL;
    
    // menu strings
    private String message = "";
    private String description = "";
    private String description2 = "";
    private String description3 = "";
    private String description4 = "";
    
    // menu colors
    private Color orangey = new Color(240, 81, 23);
    private Color classicColor = orangey;
    private Color timeAttackColor = Color.white;
    private Color instructionsColor = Color.white;
    
    private Font font;  // drawString font
    
    // main entities
    private Entity car;
    private Entity splash;
    private Entity background;
    private Entity background2;
    private Entity health;
    private Entity path;
    private Entity bgMenu;
    
    //entity arrays
    private ArrayList entities = new ArrayList();
    private ArrayList menuEntities = new ArrayList();
    private ArrayList removeEntities = new ArrayList();
    private ArrayList pathEntities = new ArrayList();
    private ArrayList bgEntities = new ArrayList();
    
    /**
     * Class constructor. Initialize main JFrame GUI.
     */
    public Game() {
        
        // create a frame to contain our game
        JFrame container = new JFrame("SpyHunter: Redux");
        
        // get hold the content of the frame
        JPanel panel = (JPanel) container.getContentPane();
        
        // set the frame size and set the panel to use no layout manager
        panel.setPreferredSize(new Dimension(resX, resY));
        // With no layout manager, the canvas size comes only from the setBounds call below, so it
        // must match the panel's preferred size.
        panel.setLayout(null);
        
        // setup our canvas and add it to the panel
        setBounds(0, 0, resX, resY);
        panel.add(this);
      
        // Don't allow AWT to paint our canvas
        setIgnoreRepaint(true);
        
        // Show the window and add a window listener to handle the window close event 
        container.pack();
        container.setResizable(false);
        // The frame must be visible before createBufferStrategy is called, because a Canvas can
        // only build a buffer strategy once it is displayable.
        container.setVisible(true);
        container.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        
        // Create a key handler
        addKeyListener(new KeyInputHandler());
        // Request focus
        requestFocus();
        // Use double buffering
        createBufferStrategy(2);
        // gameLoop() is called from the constructor and does not return while gameRunning is true,
        // so all setup has to finish before it.
        strategy = getBufferStrategy();    
        // Initialize game entities
        initEntities();
        // Start the main game loop
        gameLoop();
    }
    
    /**
     * Initialize the common elements for the game
     */
    private void initEntities() {
        
        // initialize background entities
        background = new SplashEntity(this, "sprites/bg1.png", 1, 1);
        bgEntities.add(background);
        // background2 starts stacked above background. After the move its top is at -(h1 + h2) and
        // its bottom edge is at -h1, where h1 and h2 are the two sprite heights.
        background2 = new SplashEntity(this, "sprites/bg2.png", 1, -background.getHeight());
        background2.directMove(1, -(background.getHeight() + background2.getHeight()));
        bgEntities.add(background2);
        
        // initialize health entity
        health = new HealthEntity(this,"sprites/3hearts.png", 10, 10, 3);
        entities.add(health);

        // initialize path entities
        path = new PathEntity(this, "sprites/path.png", resX / 2 - 159, 0);
        pathEntities.add(path);
        pathWidth = path.getWidth();
        pathX = path.getX();

        // Fills the screen with road segments every 12px, from y = -70 up to y < resY + 50. With
        // resY = 768 that is 74 segments, plus the first one above. getClosestPath() relies on
        // this 12px spacing.
        for (int y = -70; y < resY + 50; y += 12) {
            Entity segment = new PathEntity(this, "sprites/path.png", pathX, y);
            pathEntities.add(segment);
        }
        
        // create player's vehicle at base resolution
        car = new CarEntity(this, "sprites/FRED.png", resX / 2 - 30, resY - 300);
        entities.add(car);

        // create initial bounds for vehicle movement (manually matched to initial path bounds)
        leftBound = 10;
        // The right bound is the car's left x, so subtracting the width keeps the car's right edge
        // at or left of 970. It is recalculated when play starts, using the turning sprite.
        rightBound = 970 - car.getWidth();

        // initialize player vehicle with bounds and wait for use-input at splash screen
        ((CarEntity) car).setBounds(leftBound, rightBound);
        
        // initialize menu icons and backgrounds
        splash = new SplashEntity(this, "sprites/splash.png", 0, -100);
        bgMenu = new SplashEntity(this, "sprites/menuBG.png", 0, 0);

    }
    
    /**
     * Main game loop. Uses a typical delta rendering method to update entity movement.
     * Each loop typically involves calculating the delta of the previous loop and using 
     * this data to update the position of each entity. If any two entities have collided,
     * their respective collidedWith() methods are called. All entities marked for removal
     * are then removed from the global entities array.
     */
    public void gameLoop() {
        
        long lastLoopTime = System.currentTimeMillis();
        
        // main game loop
        while (gameRunning) {
            
            // The restart is done here, on the loop's own thread, so the entity lists are never
            // cleared and rebuilt while this loop walks them.
            if (restartPending) {
                restartPending = false;
                startGame();
            }
            
            // delta time difference since last game loop
            long delta = System.currentTimeMillis() - lastLoopTime;
            // Delta is in milliseconds. Entity.move(delta) scales each entity's speed by it.
            lastLoopTime = System.currentTimeMillis();
            
            // get graphics context for the accelerated surface and clear screen
            Graphics2D g = (Graphics2D) strategy.getDrawGraphics();
            g.setColor(Color.black);
            g.fillRect(0, 0, resX, resY);
            
            // if playing, first get new positions of every entity and update "moving" state
            if (gameState == GameState.PLAY) {
                
                // update background positions
                for (int i = 0; i < bgEntities.size(); i++) {
                    Entity entity = (Entity) bgEntities.get(i);
                    entity.move(delta);
                }
                
                // update path positions
                for (int i = 0; i < pathEntities.size(); i++) {
                    Entity entity = (Entity) pathEntities.get(i);
                    entity.move(delta);
                }
                
                // update position of every entity in the global entities array
                for (int i = 0; i < entities.size(); i++) {
                    Entity entity = (Entity) entities.get(i);
                    entity.move(delta);
                }
            }
            
            // check collisions between entities
            for (int i = 0; i < entities.size(); i++) {
                // Starting j at i + 1 tests each pair once, so each entity is notified once per
                // overlap. Both sides get the callback.
                for (int j = i + 1; j < entities.size(); j++) {
                    Entity me = (Entity) entities.get(i);
                    Entity him = (Entity) entities.get(j);
                    if (me.collidesWith(him)) {
                        me.collidedWith(him);
                        him.collidedWith(me);
                    }
                }
            }
            
            // remove all entities that needed to be removed
            entities.removeAll(removeEntities);
            removeEntities.clear();

            // let entities draw themselves according to current game state
            switch (gameState) {
                case SPLASH_SCREEN:
                    splash.draw(g);

                    // display selected game modes
                    g.setColor(Color.white);
                    font = new Font("Courier New", Font.BOLD | Font.ITALIC, 35);
                    g.setFont(font);
                    g.setColor(classicColor);
                    g.drawString("CLASSIC", (resX - g.getFontMetrics().stringWidth("CLASSIC")) / 2, 670);
                    g.setColor(timeAttackColor);
                    g.drawString("TIME ATTACK", (resX - g.getFontMetrics().stringWidth("TIME ATTACK")) / 2, 700);
                    g.setColor(instructionsColor);
                    g.drawString("INSTRUCTIONS", (resX - g.getFontMetrics().stringWidth("INSTRUCTIONS")) / 2, 730);
                    break;
                    
                case MENU:
                    bgMenu.draw(g);
                    g.setColor(Color.black);
                    font = new Font("Courier New", Font.BOLD | Font.ITALIC, 25);
                    g.setFont(font);
                    g.drawString("Use the arrow keys to choose your ride;", (resX - g.getFontMetrics().stringWidth("Use the arrow keys to choose your ride;")) / 2, 100);
                    g.drawString("press the spacebar to confirm.", (resX - g.getFontMetrics().stringWidth("press the spacebar to confirm.")) / 2, 130);
                    g.drawString(message, (resX - g.getFontMetrics().stringWidth(message)) / 2, 200);
                    g.drawString(description, (resX - g.getFontMetrics().stringWidth(description)) / 2, 280);
                    g.drawString(description2, (resX - g.getFontMetrics().stringWidth(description2)) / 2, 310);
                    g.drawString(description3, (resX - g.getFontMetrics().stringWidth(description3)) / 2, 340);
                    g.drawString(description4, (resX - g.getFontMetrics().stringWidth(description4)) / 2, 370);
                    
                    // cycle through menuEntities array and draw each entity
                    for (int i = 0; i < menuEntities.size(); i++) {
                        Entity entity = (Entity) menuEntities.get(i);
                        entity.draw(g);
                        System.out.println(entity);
                    }
                    
                    car.draw(g);
                    // This shot only previews the selected ammo on the vehicle menu. It is drawn
                    // and then dropped, never added to entities, so it cannot collide or move.
                    Entity shot = new ShotEntity(this, "sprites/" + ammo + ".png", resX / 2 + 80, resY - 300, false); 
                    shot.draw(g);
                    break;
                    
                // display game instructions
                case INSTRUCTIONS:
                    bgMenu.draw(g);
                    font = new Font("Courier New", Font.BOLD | Font.ITALIC, 22);
                    g.setFont(font);
                    g.setColor(Color.black);
                    initInstructions();
                    g.drawString(message, (resX - g.getFontMetrics().stringWidth(message)) / 2, 150);
                    g.drawString(description, (resX - g.getFontMetrics().stringWidth(description)) / 2, 250);
                    g.drawString(description2, (resX - g.getFontMetrics().stringWidth(description2)) / 2, 300);
                    g.drawString(description3, (resX - g.getFontMetrics().stringWidth(description3)) / 2, 350);
                    g.drawString(description4, (resX - g.getFontMetrics().stringWidth(description4)) / 2, 400);
                    // Page counter shown between arrows. The 5 must stay in step with the page
                    // wrap in the INSTRUCTIONS input code and with initInstructions().
                    g.drawString("<--                          " + instructPage + " / 5                          -->", (resX - g.getFontMetrics().stringWidth("<--                          " + instructPage + " / 5                          -->")) / 2, 650);
                    break;

                case PLAY:

                    // cycle through all entities, drawing them
                    for (int i = 0; i < bgEntities.size(); i++) {
                        Entity entity = (Entity) bgEntities.get(i);
                        entity.draw(g);
                    }

                    for (int i = 0; i < pathEntities.size(); i++) {
                        Entity entity = (Entity) pathEntities.get(i);
                        entity.draw(g);
                    }

                    for (int i = 0; i < entities.size(); i++) {
                        Entity entity = (Entity) entities.get(i);
                        entity.draw(g);
                    }

                    // draw score
                    font = new Font("Courier New", Font.BOLD | Font.ITALIC, 25);
                    g.setFont(font);
                    g.setColor(Color.white);
                    g.fillRect(900, 20, 100, 50);
                    g.setColor(Color.black);
                    g.drawString(Integer.toString(score), 955 - g.getFontMetrics().stringWidth(Integer.toString(score)), 50);

                    // "TIME LEFT" in time attack mode
                    if (timeAttack) {
                        g.setColor(Color.white);
                        g.fillRect(20, 20, 250, 50);
                        g.setColor(Color.black);
                        // Whole seconds left, counting down from 60 and rounded by integer
                        // division. For example, 59,400 ms elapsed gives 60 - 59 = 1.
                        int t = (int)(60 - (System.currentTimeMillis() - startTime) / 1000);
                        g.drawString("TIME LEFT: " + t + "s", 45, 50);
                    }
                    break;

                case GAME_OVER:
                    bgMenu.draw(g);
                    font = new Font("Courier New", Font.BOLD | Font.ITALIC, 25);
                    g.setFont(font);
                    g.setColor(Color.black);
                    g.drawString(description, (resX - g.getFontMetrics().stringWidth(description)) / 2, 200);
                    g.drawString(description2, (resX - g.getFontMetrics().stringWidth(description2)) / 2, 250);
                    g.drawString(description3, (resX - g.getFontMetrics().stringWidth(description3)) / 2, 300);
                    g.drawString(description4, (resX - g.getFontMetrics().stringWidth(description4)) / 2, 350);
                    break;
            }
            
            // finally, we've completed drawing so clear up the graphics and flip the buffer over
            g.dispose();
            strategy.show();
            
            // tell all game "action" entities what to do below:
            
            // if at the splash screen, navigate through menu options
            if (gameState == GameState.SPLASH_SCREEN) {
                
                // move cursor UP using up arrow key
                if (upPressed && !downPressed && cursorPos > 1) {
                    cursorPos--;
                    System.out.println(cursorPos);
                    // Clearing the flag here makes one press move the cursor one step, even if the
                    // key is held. keyPressed sets it again only on a new event or an auto-repeat.
                    upPressed = false;
                    
                    // Only positions 1 and 2 can be reached by moving up, so "else" means position
                    // 2.
                    if (cursorPos == 1) {
                        classicColor = orangey;
                        timeAttackColor = Color.white;
                        instructionsColor = Color.white;
                    }
                    else {
                        classicColor = Color.white;
                        timeAttackColor = orangey;
                        instructionsColor = Color.white;
                    }
                }
                
                // move cursor DOWN using down arrow key
                else if (downPressed && !upPressed && cursorPos < 3) {
                    cursorPos++;
                    System.out.println(cursorPos);
                    downPressed = false;
                    
                    // Only positions 2 and 3 can be reached by moving down, so "else" means
                    // position 3.
                    if (cursorPos == 2) {
                        classicColor = Color.white;
                        timeAttackColor = orangey;
                        instructionsColor = Color.white;
                    }
                    else {
                        classicColor = Color.white;
                        timeAttackColor = Color.white;
                        instructionsColor = orangey;
                    }
                }
                
                // start the selected mode or show the instructions
                else if (spacePressed && !leftPressed && !rightPressed) {
                    // Reset first, so that CLASSIC always clears time attack left over from an
                    // earlier game.
                    timeAttack = false;
                    switch (cursorPos) {
                        // There is no break here on purpose. TIME ATTACK sets its flag and then
                        // falls into the CLASSIC branch, so both modes share startGame() and the
                        // move to the vehicle menu.
                        case 2:
                            timeAttack = true;
                        case 1:
                            startGame();
                            gameState = GameState.MENU;
                    
                            break;
                        case 3:
                            // show instructions
                            gameState = GameState.INSTRUCTIONS;
                            spacePressed = false;
                        // INSTRUCTIONS falls into default, which only breaks.
                        default:
                            break;
                    }
                    // This timestamp is the guard for the next screen. The vehicle menu ignores
                    // space for 1000 ms, and the instruction pages ignore input for 150 ms, so the
                    // same press does not act twice.
                    lastPress = System.currentTimeMillis();
                }
            }
            
            // cycle through instruction pages (5 total)
            else if (gameState == GameState.INSTRUCTIONS) {
                
                // add delay to help prevent errors due to duplicate key presses
                if (System.currentTimeMillis() - lastPress > 150) {
                    
                    // cycle through pages (left & right arrow key controlled)
                    if (leftPressed && !rightPressed) {
                        // Pages wrap around: left from page 1 goes to 5, and right from page 5
                        // goes to 1.
                        if (instructPage > 1) {
                            instructPage--;
                        }
                        else {
                            instructPage = 5;
                        }
                        lastPress = System.currentTimeMillis();
                    }
                    else if (rightPressed && !leftPressed) {
                        if (instructPage < 5) {
                            instructPage++;
                        }
                        else {
                            instructPage = 1;
                        }
                        lastPress = System.currentTimeMillis(); 
                    }

                    // return to title screen
                    else if (spacePressed) {
                        gameState = GameState.SPLASH_SCREEN;
                        lastPress = System.currentTimeMillis();
                        spacePressed = false;
                    }
                }
            }
            
            // navigate through vehicle selection menu (character select screen)
            else if (gameState == GameState.MENU) {
                
                // move cursor LEFT using left arrow key
                if (leftPressed && !rightPressed) {
                    if (carTypeNum > 1) {
                        carTypeNum--;
                    }
                    else {
                        carTypeNum = 4;
                    }
                    // The flag is cleared so a held key scrolls one car per press. Cars wrap from
                    // 1 to 4 and from 4 back to 1.
                    leftPressed = false;
                }
                
                // move cursor RIGHT using right arrow key
                else if (rightPressed && !leftPressed) {
                    if (carTypeNum < 4) {
                        carTypeNum++;
                    }
                    else {
                        carTypeNum = 1;
                    }
                    rightPressed = false;
                }

                // initialize car attributes
                switch (carTypeNum) {

                    // each number corresponds to a certain car where:
                    // name is the car name
                    // moveSpeed is the maximum horiztonal speed
                    // firingInterval is the delay between shots 
                    // ammo is the weapon the car is armed with

                    case 1:
                        // These values are applied on every menu frame for the current choice.
                        // Whatever is set when space confirms is what the game uses. enemyLives is
                        // handed to every helicopter and cone spawned later.
                        carType = CarTypes.FRED;
                        message = "Fred";
                        firingInterval = 500;
                        enemyLives = 3;
                        moveSpeed = 500;
                        description = "Just your typical, all-around mediocre four wheeler.";
                        description2 = "Can comfortably seat a family of five, ";
                        description3 = "complies with all standard safety regulations, ";
                        description4 = "- and can also shoot fireballs.";
                        ammo = AmmoType.FIREBALL;
                        break;
                    case 2:
                        carType = CarTypes.SPITFIRE_SAMMY;
                        message = "Spitfire Sammy";
                        firingInterval = 250;
                        moveSpeed = 150;
                        enemyLives = 2;
                        description = "Loaded out with ultra-heavy machine guns, ";
                        description2 = "what this vehicle lacks in turning speed (which really is a lot) ";
                        description3 = "is more than made up for by its borderline-unnecessary firepower.";
                        description4 = "";
                        ammo = AmmoType.BULLET;
                        break;
                    case 3:
                        carType = CarTypes.NIMBLE_JACK;
                        message = "Nimble Jack";
                        firingInterval = 500;
                        moveSpeed = 850;
                        enemyLives = 5;
                        description = "The only vehicle that can truly turn on a dime, ";
                        description2 = "but only because it uses packing peanuts in place of ";
                        description3 = "traditional ammunition in order to stay light and nimble. ";
                        description4 = "Liable to flip if the weather gets a bit too breezy.";
                        ammo = AmmoType.PACKING_PEANUT;
                        break;
                    case 4:
                        carType = CarTypes.THE_BOULDER;
                        message = "The Boulder";
                        firingInterval = 750;
                        moveSpeed = 400;
                        enemyLives = 3;
                        description = "This hulking rattletrap is outfitted with ridiculously large tires, ";
                        description2 = "so large they aren't even affected by oil slicks on the road ";
                        description3 = "(don't ask how that works). Unfortunately, the tire-to-car ratio ";
                        description4 = "means there's barely space left for proper quick-fire weapons.";
                        ammo = AmmoType.ROCKET;
                        break;

                    default:
                        break;
                }
                
                // update sprite
                car.setSprite("sprites/" + carType + ".png");
                car.draw(g);
                
                // finally, start the game with the selected car; the car's movement bounds
                // are calculated here from the width of its turning sprite
                if (spacePressed && (System.currentTimeMillis() - lastPress > 1000)) {
                    // The right bound is measured with the right-turn sprite, so the car can never
                    // pass 970 while it shows that sprite. The normal sprite is set back right
                    // after.
                    car.setSprite("sprites/" + carType + "-right.png");
                    rightBound = 970 - car.getWidth();
                    ((CarEntity) car).setBounds(leftBound, rightBound);
                    car.setSprite("sprites/" + carType + ".png");
                    // The car starts near the bottom of the screen, at resY - 100, and then climbs
                    // during ACCELERATE.
                    car.directMove(resX / 2 - 30, resY - 100);
                    gameState = GameState.PLAY;
                    carState = CarState.ACCELERATE;
                    startTime = System.currentTimeMillis();

                    if (timeAttack) {
                        // Time attack has no lives. The heart display is taken out of entities, so
                        // it is neither drawn nor collided with.
                        entities.remove(health);
                    }
                }
            }
            
            // spin out & recover
            if (carState == CarState.SPUN_OUT) {
                // While spun out, steering input is dropped every frame. The flames sprite is held
                // until spinTimer (2000 ms) has passed since setLastSpin() was called.
                leftPressed = false;
                rightPressed = false;
                car.setSprite("sprites/flames.png");
                if (System.currentTimeMillis() - lastSpin > spinTimer) {
                    carState = CarState.DRIVE;
                    car.setSprite("sprites/" + carType + ".png");
                }
            }

            // main gameplay
            if (gameState == GameState.PLAY) {

                // accelerate car from bottom center of resolution
                if (carState == CarState.ACCELERATE) {
                    // The car climbs until its y is no more than resY / 2 + 200 (584 at 768). Each
                    // frame speedY drops by 2, so the upward speed keeps growing until the car
                    // stops at DRIVE.
                    if (car.getY() > (resY / 2) + 200) {
                        speedY -= 2;
                        car.setVerticalMovement(speedY);
                    }
                    else {
                        car.setVerticalMovement(0);
                        carState = CarState.DRIVE;
                    }
                }

                // move around on screen
                if (carState == CarState.DRIVE || carState == CarState.SPUN_OUT) {

                    // stuff specifically for time attack mode
                    if (timeAttack && System.currentTimeMillis() - startTime > 60000) {
                        notifyDeath();
                    }

                    // set movement of all background & path entities
                    background.setVerticalMovement(bG);
                    // The path speed is also pushed to each segment in drawPath(). Setting it here
                    // covers the first segment.
                    background2.setVerticalMovement(bG);
                    path.setVerticalMovement(bG);
                    
                    // if car has left the road on either side, push it back towards the road
                    if (leftBoundary) {
                        // Leaving the road takes priority over steering. The car is pushed back at
                        // a fixed 200 whatever keys are held, and this check comes first in the
                        // chain.
                        car.setHorizontalMovement(200);
                    }

                    else if (rightBoundary) {
                        car.setHorizontalMovement(-200);
                    }
                    
                    // move car left using the left arrow key
                    else if (leftPressed && !rightPressed && !leftBoundary && carState != CarState.SPUN_OUT) {

                        // keep car on left-facing sprite
                        car.setSprite("sprites/" + carType + "-left.png");
                        car.setHorizontalMovement(-moveSpeed);
                    }
                    
                    // move car right using the right arrow key
                    else if (!leftPressed && rightPressed && !rightBoundary && carState != CarState.SPUN_OUT) {

                        // keep car on right-facing sprite
                        car.setSprite("sprites/" + carType + "-right.png");
                        car.setHorizontalMovement(moveSpeed);
                    }
                    
                    // stop car movement when no arrow keys are pressed
                    else if (!leftPressed && !rightPressed) {

                        // While spun out, the flames sprite must stay on screen. Only the
                        // horizontal speed is cleared.
                        if (carState != CarState.SPUN_OUT) {
                            car.setSprite("sprites/" + carType + ".png");
                        }
                        car.setHorizontalMovement(0);
                    }
                    
                    // try & fire when spacebar is pressed and car is not spun out
                    if (spacePressed && carState != CarState.SPUN_OUT) {
                    
                        // tryToFire() limits the rate itself, so holding space fires once per
                        // firingInterval.
                        tryToFire();
                    }
                }

                // add a new traffic cone on the road
                addBlock();
                
                // add a new helicopter enemy in the game (upper level of the gameplay screen)
                addEnemy();
                
                // add new oil slicks in the game (lower level of the gameplay screen)
                addOil();
                
                // check which of the three backgrounds should be displayed next
                drawBackground();

                // add new segments of road
                drawPath();
                
                // keep track of position of player's vehicle
                setPathArray();
                
                // force direction of player's vehicle when it goes off the road
                checkBounds();
            }
            
            // pause briefly for smooth transitioning between menu screens
            try { Thread.sleep(10); } catch (Exception e) {}
        }
    }
    
    /**
     * Logic for choosing which background should follow the current background.
     */
    private void drawBackground() {
        
        // if bg1 goes offscreen (bottom), reposition it directly above bg2
        if (background.getY() > resY) {
            // The two backgrounds leapfrog. The one that leaves the bottom is placed straight
            // above the other, so the scrolling never shows a gap.
            background.directMove(1, background2.getY() - background.getHeight());
            
            // randomly generate the number corresponding to the background to be displayed
            int newBG = 1 + (int) (Math.random() * 3);
            
            // update sprite using the image with the generated number
            background.setSprite("sprites/bg" + newBG + ".png");
        }
        
        // if bg2 goes offscreen (bottom) or the car is still accelerating, reposition it directly above bg1
        else if (background2.getY() > resY || car.getVerticalMovement() != 0){
            // background2 is also re-stacked above background while the car has any vertical
            // speed. This keeps the pair lined up during the climb at the start of play.
            background2.directMove(1, background.getY() - background2.getHeight());
            int newBG = 1 + (int) (Math.random() * 3);
            background2.setSprite("sprites/bg" + newBG + ".png");
        }
    }
    /**
     * Construct the path entities on the bottom layer of the gameplay level.
     * Segments that move off the bottom of the screen are removed, and a new segment
     * is added above the top of the screen each frame, giving the illusion of a
     * continuous road.
     */
    public void drawPath() {
        
        // create a path entity below the screen (it is not added to the path list)
        new PathEntity(this, "sprites/path.png", path.getX(), (resY + 40));

        // look through all the path segments to check if they should be moving (and have their horizontal boundaries updated)
        for (int g = 0; g < pathEntities.size(); g++) {
            
            // horizontal boundaries are taken from the segment that currently goes "offscreen"
            if (((PathEntity) pathEntities.get(g)).getY() > resY) {
                // The car bounds follow the segment that scrolls off the bottom. This means they
                // trail behind the road shape drawn at the top.
                leftBound = ((Entity) pathEntities.get(g)).getX();
                rightBound = ((Entity) pathEntities.get(g)).getX() + ((Entity) pathEntities.get(g)).getWidth();
                // Removing while indexing shifts the later segments down by one. The g < size
                // check below guards the last index after a removal.
                pathEntities.remove(pathEntities.get(g));
            }
            
            // tell every segment to move
            if (g < pathEntities.size()) {
                ((Entity) pathEntities.get(g)).setVerticalMovement(bG);
            }
        }
        
        // logic for determining the horizontal direction that the next segments should lead towards
        if (System.currentTimeMillis() - pathDirChange > dirChangeTimer) {
            // Picks 1, 2 or 3. Only 1 turns the road left, so over time the road drifts right
            // twice as often as left.
            pathXChange = (int) (1 + Math.random() * 3);
            pathDirChange = System.currentTimeMillis();
            // Next direction change delay. At bG = 200 this is 2000 - 200 + [0, 1) + 10000, about
            // 11,800 ms. Each speedUp() shortens it by 10 ms.
            dirChangeTimer = (int)(2000 - bG + Math.random() + 10000);
        }
        
        // the next segment is shifted one pixel left or right relative to the current one, keeping the road on screen
        if (pathXChange == 1 && pathX > 0) {
            pathX--;
        }
        
        else if (pathX + 360 < resX) {
            pathX++;
        }

        // if either bound is reached, pick a new direction
        else {
            // This is reached only when the road can move neither way, for example at the right
            // edge. A new direction is rolled, and it takes effect from the next frame.
            pathXChange = (int) (1 + Math.random() * 3);
        }
        
        // create the new entity above the beginning of the level to maintain continuity for the player
        Entity newPath = new PathEntity(this, "sprites/path.png", pathX, -100);
        newPath.setVerticalMovement(bG);
        pathEntities.add(newPath);
    }
    
    /**
     * Attempt to fire a shot. If sufficient time has passed, the shot will be fired. 
     * Otherwise, nothing will happen.
     */
    public void tryToFire() {
        
        // if we haven't waited long enough since the last shot, exit without firing
        if (System.currentTimeMillis() - lastFire < firingInterval) {
            // lastFire only changes when a shot is actually fired. A blocked attempt does not
            // restart the wait.
            return;
        }
        
        // otherwise fire a shot from the front of the car
        lastFire = System.currentTimeMillis();
        // The shot spawns at the car's horizontal center, 30px above its top. The last argument
        // differs from the menu preview shot, which passes false.
        ShotEntity shot = new ShotEntity(this, "sprites/" + ammo + ".png", car.getX() + (car.getWidth() / 2), car.getY() - 30, true);
        entities.add(shot);

    }

    /**
     * Set the instruction texts for the current instruction page.
     */

    public void initInstructions() {
        switch (instructPage) {

            case 1:
                message = "INSTRUCTIONS";
                description = "SpyHunter: Redux is a top-down, action packed car-chase game,";
                description2 = "where you play as one of four vehicles speeding across roads and";
                description3 = "around obstacles as you eliminate enemy helicopters. Press";
                description4 = "the left and right arrow keys to advance through the instructions.";
                break;
            case 2:
                message = "VEHICLE SELECT SCREEN";
                description = "After pressing play, use the arrow keys to view the four different";
                description2 = "vehicles available for play. Read the descriptions carefully,";
                description3 = "because each vehicle has its own unique pros and cons. Press";
                description4 = "the spacebar once a car is selected to begin the game.";
                break;
            case 3:
                message = "CONTROLS";
                description = "Once the game starts, your vehicle will automatically accelerate.";
                description2 = "All you need to do is use the left and right arrow keys to move";
                description3 = "in the corresponding directions. Press the spacebar to shoot,";
                description4 = "and press and hold for rapid fire.";
                break;
            case 4:
                message = "OBSTACLES";
                description = "Your car starts off with 3 lives. A life will be removed";
                description2 = "each time you crash into a traffic cone. Helicopters fly above and";
                description3 = "cannot touch you, but they drop oil slicks that can temporarily ";
                description4 = "incapacitate your vehicle.";
                break;
            case 5:
                message = "OBJECTIVE";
                description = "Your goal is to obtain as many points as possible before losing";
                description2 = "all 3 lives. Shoot helicopters and traffic cones to earn points,";
                description3 = "avoid oil slicks & traffic cones to keep from losing points.";
                description4 = "Press spacebar now to return to the title screen. Happy spy-hunting!";
                break;
            default:
                break;
        }
    }
    
    /**
     * Add the given amount to the current score.
     */
    public void changeScore(int score) {
        // This adds to the score instead of replacing it. Callers pass the change in points, which
        // can be negative.
        this.score += score;
    }
    
    /**
     * Return player's current score.
     */
    public int getScore() {
        return score;
    }
    
    /**
     * Return whether time attack mode is active.
     */
    public boolean getTimeAttack() {
        return timeAttack;
    }
    
    /**
     * Construct a new helicopter entity (with random direction & speed)
     */
    public void addEnemy() {

        // check that we have waited long enough (based on enemy spawn interval)
        if (System.currentTimeMillis() - lastEnemySpawn < enemySpawnInterval) {
            // Also limits how often moveEnemy() runs, since it is called only from here.
            return;
        }

        lastEnemySpawn = System.currentTimeMillis();
        // x is a random value in [leftBound, leftBound + rightBound), using whatever bounds
        // drawPath() set last. y = 825 is below the 768px screen, so helicopters fly in from the
        // bottom.
        EnemyEntity enemy = new EnemyEntity(this, "sprites/heli-right.png", (int) (Math.random() * rightBound) + leftBound, 825, enemyLives);
        enemy.setBounds(-100, resX + 200);
        entities.add(enemy);
        // Upward speed is from 100 to 499 px/s, and the starting sideways speed is from 50 to 299
        // px/s, always to the right at first.
        enemy.setVerticalMovement(-(100 + (int) (Math.random() * 400)));
        enemy.setHorizontalMovement(50 + (int) (Math.random() * 250));
        enemy.setDirChange(System.currentTimeMillis());
        // Helicopter turning and culling only happen on spawn ticks. Between spawns, helicopters
        // keep their last heading.
        moveEnemy();
        // The next spawn delay is from 1000 to 4499 ms.
        enemySpawnInterval = ((int) (Math.random() * 3500) + 1000);

    }

    public void addBlock() {
        
        // place a cone at the newest path segment, plus a random x offset within the path width
        if (System.currentTimeMillis() - lastBlockSpawn > blockSpawnInterval && carState == CarState.DRIVE) {
            // The cone is placed on the newest segment, the last one added at the top. This
            // assumes pathEntities is not empty, which drawPath() ensures once play has begun.
            // Cones spawn only in DRIVE, never while accelerating or spun out.
            int xCoord = ((Entity) pathEntities.get(pathEntities.size() - 1)).getX();
            // Cone x lies in [segment x, segment x + pathWidth). For example, a segment at 300
            // with width 318 gives a value from 300 to 617.
            int blockX = xCoord + (int) (Math.random() * pathWidth);
            Entity block = new BlockEntity(this, "sprites/cone.png", blockX, ((Entity) pathEntities.get(pathEntities.size() - 1)).getY(), enemyLives);
            block.setVerticalMovement(bG);
            entities.add(block);
            // The next cone arrives after 3000 to 12,999 ms.
            blockSpawnInterval = 3000 + (int) (Math.random() * 10000);
            lastBlockSpawn = System.currentTimeMillis();
        }
    }
    
    /**
     * Manage helicopter direction changes and offscreen drift
     */
    public void moveEnemy() {
        
        // if the helicopter has moved out of sight, remove it from play
        for (int i = 0; i < entities.size(); i++) {
            if (entities.get(i) instanceof EnemyEntity) {
                if (((Entity) entities.get(i)).getY() < -100) {
                    // Helicopters more than 100px above the top are dropped straight from
                    // entities, not through removeEntity().
                    entities.remove(entities.get(i));
                }
                
                // direct helicopter to change its x-horizontal movement
                else if (System.currentTimeMillis() - ((EnemyEntity) entities.get(i)).getDirChange() > enemyChange) {
                    ((EnemyEntity) entities.get(i)).setHorizontalMovement(-((EnemyEntity)entities.get(i)).getHorizontalMovement());
                    
                    // face helicopter in direction of resulting horizontal movement
                    if (((EnemyEntity) entities.get(i)).getHorizontalMovement() < 0) {
                        ((EnemyEntity) entities.get(i)).setSprite("sprites/heli-left.png");
                    }
                    else {
                        ((EnemyEntity) entities.get(i)).setSprite("sprites/heli-right.png");
                    }

                    // reset direction change
                    ((EnemyEntity) entities.get(i)).setDirChange(System.currentTimeMillis());
                    // The interval is shared by all helicopters and re-rolled each time one turns.
                    // It ranges from 1000 to 10,999 ms.
                    enemyChange = 1000 + (int) (Math.random() * 10000);
                }
            }
        }
    }
    
    /**
     * Return the path segment at about the same height as the given entity.
     */
    public Entity getClosestPath(Entity vehicle) {
        for (int k = 0; k < pathEntities.size(); k++) {
            int pathY = ((PathEntity) pathEntities.get(k)).getY();
            // This is a window of ±12px around the entity's y, matching the 12px spacing of the
            // first segments. The first match in list order wins.
            if (pathY < vehicle.getY() + 12 && pathY > vehicle.getY() - 12) {
                return (PathEntity) pathEntities.get(k);
            }
        }

        // fall back to the first segment if none is close enough
        return (PathEntity) pathEntities.get(0);
    }
    
    /**
     * Construct a new oil entity at the bottom of any helicopter that is currently over a road.
     */
    public void addOil() {

        // iterate through all current entities and only add oil if sufficient time has passed and one is an enemy over the road
        for (int f = 0; f < entities.size(); f++) {
            if (entities.get(f) instanceof EnemyEntity) {
                EnemyEntity enemy = (EnemyEntity) entities.get(f);
                Entity enemyPath = getClosestPath(enemy);
                // Oil drops only when the drop interval has passed for this helicopter and the
                // helicopter lies strictly inside the road segment at its height, on both sides.
                if ((System.currentTimeMillis() - enemy.getLastOilDrop() > oilDropInterval) && (enemyPath.getX() < enemy.getX() && (enemyPath.getX() + pathWidth > enemy.getX() + enemy.getWidth()))) {
                    Entity oilSlick = new OilEntity(this, "sprites/oilSlick.png", enemy.getX(), enemy.getY());
                    oilSlick.setVerticalMovement(bG);
                    entities.add(oilSlick);
                    enemy.setLastOilDrop(System.currentTimeMillis());
                }
                // This is re-rolled for each helicopter on every frame, so the interval tested
                // next can differ from the last one. It ranges from 2000 to 16,999 ms.
                oilDropInterval = 2000 + (int) (Math.random() * 15000);
            }
        }
    }

    /**
     * Keep track of player's current position relative to the road (done in each 25px interval).
     */
    public void setPathArray() {
        
        // get the path segment at the height of the player's vehicle
        Entity carPath = getClosestPath(car);

        // mark each 25px column as true if it lies on the path, and false otherwise
        for (int f = 0; f < (resX / 25); f++) {
            if (f*25 >= carPath.getX() && f*25 <= carPath.getX() + carPath.getWidth()) {
                pathArray[f] = true;
            }
            else {
                pathArray[f] = false;
            }
        }
    }

    /**
     * Force player's vehicle movement in the direction of the road if it goes off the road.
     */
    public void checkBounds() {
        
        int x = car.getX();  // car's x position

        // if the x position of the player is off the path, set correct boundary to true
        if (!pathArray[x / 25]) {
            leftBoundary = true;
            rightBoundary = false;
        }
        
        else if (!pathArray[(x + car.getWidth()) / 25]) {
            rightBoundary = true;
            leftBoundary = false;
        }
        
        // car can move as normal if it is on the road
        else {
            leftBoundary = false;
            rightBoundary = false;
        }
    }
    
    /**
     * Update the time at which the player's vehicle spun out.
     */
    public void setLastSpin(long time) {
        lastSpin = time;
    }
    
    /**
     * Return the type of car the player is currently using.
     */
    public CarTypes getCarType() {
        return carType;
    }
    
    /**
     * Increase the vertical speed of the background, path, and block entities.
     */
    public void speedUp() {
        // Each call makes the scroll 10 px/s faster. It affects only entities that are given bG
        // afterwards.
        bG += 10;
    }

    /**
     * Remove a life from the player upon crashing into a block.
     */
    public void removeHealth() {
        ((HealthEntity) health).removeLife();
        // The game ends only when lives reach exactly 0.
        if (((HealthEntity) health).getLives() == 0) {
            notifyDeath();
        }
    }
    
    /**
     * Alert the game that the player's vehicle has been destroyed and show the game over screen.
     */
    public void notifyDeath() {
        
        // remove player's vehicle from game
        entities.remove(car);
                
        // tell player game is over
        if (!timeAttack) {
            // The praise text needs both a new best over the previous game and more than 4 points.
            if ((score > lastScore) && score > 4) {    
                description = "You burned that rubber like an old pro! You scored ";
                description2 = score + " points! You managed to drive for " + (System.currentTimeMillis() - startTime) / 1000;
                description3 = " seconds before your vehicle died a very heroic death.";
            }
                
            else {
                description = "Yikes... you get an A+ for effort, at least. You scored";
                description2 = "a measly " + score + " points. You drove for " + (System.currentTimeMillis() - startTime) / 1000;
                description3 = "seconds before utterly destroying your poor, undeserving car.";
            }
        }
            
        else {
            description = "You scored " + score + " points in 60 seconds!";
            description2 = "Great job! But the spy-hunt isn't over just yet...";
            description3 = "";
        }
            
        description4 = "Want to play again? Press space to return to the menu.";
        // Stored for the next game's comparison. startGame() never resets it.
        lastScore = score;
        // Stamped so that later screens can apply their time guards from the moment of death.
        lastPress = System.currentTimeMillis();
        gameState = GameState.GAME_OVER;
    }
    
    /**
     * Remove an entity from the game. The entity removed will no longer move or be drawn.
     */
    public void removeEntity(Entity entity) {
        // This only queues the entity. It stays in play until the sweep after the next collision
        // pass.
        removeEntities.add(entity);
    }
    
    /**
     * Start a new game. 
     */
    private void startGame() {
        
        // clear any sprites from the previous game
        entities.clear();
        // All lists are emptied before initEntities() rebuilds them. Without this, old segments
        // and backgrounds would stack up on each restart.
        bgEntities.clear();
        pathEntities.clear();
        menuEntities.clear();
    
        // blank out any key press we might currently be holding down
        leftPressed = false;
        rightPressed = false;
        upPressed = false;
        downPressed = false;
        score = 0;
        // Undoes every speedUp() from the last game.
        bG = 200;  
        // the climb starts from rest
        speedY = 0;

        // recreate all entities
        initEntities();
    }
    
    public void setLeftPressed(boolean pressed) {
        leftPressed = pressed;
    }

    public void setRightPressed(boolean pressed) {
        rightPressed = pressed;
    }

    // set the player's state
    public void setCarState(CarState state) {
        carState = state;
    }
    
    /**
     * Main class for running the game. Creates a new instance of the game
     * and starts the main game loop.
     * 
     * @param args The arguments that are passed into our game
     */
    public static void main(String[] args) {
        // start the game
        new Game();
    }
    
    /**
     * Perform any necessary response to key pressing and releasing events
     */
    private class KeyInputHandler extends KeyAdapter {
        
        /** The number of key presses we've had while waiting for an "any key" press */
        private int pressCount = 1;
        
        /**
         * Callback from KeyListener when a key is pressed
         * 
         * @param e The details of the key that was pressed 
         */
        public void keyPressed(KeyEvent e) {
            
            // move player left or right when their arrow keys are pressed
            if (e.getKeyCode() == KeyEvent.VK_LEFT) 
                leftPressed = true;
            
            if (e.getKeyCode() == KeyEvent.VK_RIGHT) 
                rightPressed = true;
            
            // spacebar for shooting
            if (e.getKeyCode() == KeyEvent.VK_SPACE)
                spacePressed = true;
            
            // up and down arrow keys for menu navigation
            if (e.getKeyCode() == KeyEvent.VK_UP)
                upPressed = true;
            
            if (e.getKeyCode() == KeyEvent.VK_DOWN)
                downPressed = true;
        }
        
        /**
         * Callback from KeyListener when a key is released
         * 
         * @param e The details of the key that was released
         */
        public void keyReleased(KeyEvent e) {
            
            // stop moving player left or right when their arrow keys are released
            if (e.getKeyCode() == KeyEvent.VK_LEFT)
                leftPressed = false;
            
            if (e.getKeyCode() == KeyEvent.VK_RIGHT)
                rightPressed = false;
            
            if (e.getKeyCode() == KeyEvent.VK_UP)
                upPressed = false;
            
            if (e.getKeyCode() == KeyEvent.VK_DOWN)
                downPressed = false;
            
            // recharge shot
            if (e.getKeyCode() == KeyEvent.VK_SPACE) {
                spacePressed = false;
            }
        }
        
        /**
         * Callback from KeyListener when a key is typed. This event will be 
         * fired when a key that isn't an action key is pressed - it is also system-
         * dependent, so be careful.
         * 
         * @param e The details of the key that was typed. 
         */
        public void keyTyped(KeyEvent e) {
            
            // if we're at the GAME_OVER screen and waiting for a key press to replay
            if (gameState == GameState.GAME_OVER) {
                
                // if this is the awaited key press
                if (pressCount == 1) {
                    // Clears space so the restarting key press does not also choose a splash
                    // option.
                    spacePressed = false;
                    // return to the splash screen
                    gameState = GameState.SPLASH_SCREEN;
                    restartPending = true;
                    pressCount = 0;
                }
                
                // if not then increase the press count
                else {
                    pressCount++;
                }
            }
            
            // if user hits escape, then quit the game
            if (e.getKeyChar() == 27) {
                System.exit(0);
            }
        }
    }
}
