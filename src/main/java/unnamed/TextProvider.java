/*
 * Single-method interface that supplies a String through getText.
 */
package unnamed;

public interface TextProvider {
    String getText();
}
