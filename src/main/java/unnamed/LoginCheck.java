package unnamed;

public final class LoginCheck {
   /**
    * True only once GameState2.instance has been set.
    */
   public static boolean isReady() {
      if(GameState2.instance != null) {
         return true;
      } else {
         return false;
      }
   }
}
