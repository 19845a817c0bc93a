/*
 * Holds two public strings that the getters return as they are.
 */
package unnamed;

public class StringPair {
    public String first;
    public String second;
    public String getFirst(){
        return first;
    }
    public String getSecond(){
        return second;
    }
}
