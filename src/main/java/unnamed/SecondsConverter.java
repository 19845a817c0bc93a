package unnamed;

public final class SecondsConverter {
   // -1 marks an unknown value and is passed through unchanged.
   public static int toSeconds(int millis) {
      int seconds;
      if(millis == -1) {
         seconds = -1;
      } else {
         // Integer division truncates, so 1999 ms becomes 1 second.
         seconds = millis / 1000;
      }

      return seconds;
   }
}
