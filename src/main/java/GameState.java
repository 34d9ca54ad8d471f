/**
 * Lists the screens the game moves through, from splash to game over.
 */
public enum GameState {
    SPLASH_SCREEN, MENU, INSTRUCTIONS, PLAY, GAME_OVER
}
