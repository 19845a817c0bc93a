/*
 * Fills "%s" placeholders in a template with string forms of the arguments. Every argument is
 * turned into a string first, so one whose toString throws is replaced by a marker rather than
 * aborting the call.
 */
package unnamed;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class TemplateFormatter {
   // Replaces each "%s" with the next argument; arguments left over are appended in brackets.
   public static String format(String template, Object... args) {
      // Converts every argument up front and writes the string back into args itself, so an array
      // passed directly as the varargs comes back holding strings; a null element becomes "null".
      int argCount = args.length;

      for(int index = 0; index < argCount; ++index) {
         Object arg = args[index];
         String text;
         if(arg == null) {
            text = "null";
         } else {
            try {
               text = arg.toString();
            } catch (Exception e) {
               // A failing toString is logged at WARNING with the exception and replaced by a
               // marker of the form <ClassName@hexIdentityHash threw ExceptionClass>, built from
               // identityHashCode so it calls nothing on the broken object.
               String className = arg.getClass().getName();
               String hash = Integer.toHexString(System.identityHashCode(arg));
               StringBuilder idBuilder = new StringBuilder(className.length() + 1 + hash.length());
               idBuilder.append(className);
               idBuilder.append('@');
               idBuilder.append(hash);
               String objectId = idBuilder.toString();

               Logger logger = Logger.getLogger("com.google.common.base.Strings");
               Level level = Level.WARNING;
               StringBuilder messageBuilder = new StringBuilder(32 + objectId.length());
               messageBuilder.append("Exception during lenientFormat for ");
               messageBuilder.append(objectId);
               String message = messageBuilder.toString();
               logger.logp(level, "com.google.common.base.Strings", "lenientToString", message, e);

               String errorClass = e.getClass().getName();
               StringBuilder threwBuilder = new StringBuilder(9 + objectId.length() + errorClass.length());
               threwBuilder.append("<");
               threwBuilder.append(objectId);
               threwBuilder.append(" threw ");
               threwBuilder.append(errorClass);
               threwBuilder.append(">");
               text = threwBuilder.toString();
            }
         }

         args[index] = text;
      }

      int templateLength = template.length();
      StringBuilder builder = new StringBuilder(templateLength + args.length * 16);
      int templateStart = 0;
      int argIndex = 0;
      int argsLength;

      // Stops at whichever runs out first, arguments or placeholders: format("a %s b %s", 1) gives
      // "a 1 b %s", leaving the second slot literal.
      while(true) {
         argsLength = args.length;
         if(argIndex >= argsLength) {
            break;
         }

         int placeholder = template.indexOf("%s", templateStart);
         if(placeholder == -1) {
            break;
         }

         builder.append(template, templateStart, placeholder);
         builder.append(args[argIndex]);
         templateStart = placeholder + 2;
         ++argIndex;
      }

      builder.append(template, templateStart, template.length());
      // Leftover arguments are appended after the template, so format("x %s", 1, 2, 3) gives "x 1
      // [2, 3]".
      if(argIndex < argsLength) {
         builder.append(" [");
         builder.append(args[argIndex]);

         for(int rest = argIndex + 1; rest < args.length; ++rest) {
            builder.append(", ");
            builder.append(args[rest]);
         }

         builder.append(']');
      }

      return builder.toString();
   }
}
