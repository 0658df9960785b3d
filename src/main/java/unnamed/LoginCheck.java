package unnamed;

public final class LoginCheck {
   /**
    * True only once CommunityClient.instance has been set.
    */
   public static boolean isReady() {
      if(CommunityClient.instance != null) {
         return true;
      } else {
         return false;
      }
   }
}
