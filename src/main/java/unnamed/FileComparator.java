/*
 * Orders document list items by one chosen field, using modified date when no field is set.
 * compare picks the field and compareBy dispatches it, either to DocsUtils helpers or to
 * compareNames. compareNames walks both names together and compares each run of digits as a whole
 * number, using containsDigit and parseNumberAt, so "file2" sorts before "file10".
 */
package unnamed;

import android.text.TextUtils;

import java.util.Comparator;

public class FileComparator implements Comparator<DocsListItem> {

    public DocSortField sortOrder;

    /**
     * Constructor.
     */
    public FileComparator(DocSortField sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Sorts the file based on the Sort Order defined at the Constructor.
     */
    @Override
    public int compare(DocsListItem lhs, DocsListItem rhs) {
        // A null sortOrder falls back to MODIFIED_DATE.
        return sortOrder != null ? compareBy(lhs, rhs, sortOrder) : compareBy(lhs, rhs, DocSortField.MODIFIED_DATE);
    }

    /**
     * Compares and sorts the file based on the SortField defined.
     */
    public final int compareBy(DocsListItem lhs, DocsListItem rhs, DocSortField sortField) {
        switch (sortField) {
            case MODIFIED_DATE:
                // Arguments go rhs first, which reverses the order compareLongs gives for lhs then
                // rhs; SIZE and LAST_VIEWED are reversed the same way.
                return DocsUtils.compareLongs(rhs.getModifiedDate(), lhs.getModifiedDate());
            case TYPE:
                return DocsUtils.compareItemTypes(lhs.getItemType(), rhs.getItemType());
            case SIZE:
                return DocsUtils.compareLongs(rhs.getSize(), lhs.getSize());
            case TAG_NAME:
                // TAG_NAME orders by modified date, exactly as MODIFIED_DATE does.
                return DocsUtils.compareLongs(rhs.getModifiedDate(), lhs.getModifiedDate());
            case LAST_VIEWED:
                return DocsUtils.compareLongs(rhs.getLastViewedDate(), lhs.getLastViewedDate());
            case NAME:
                return compareNames(lhs.getName(), rhs.getName());
            default:
                return DocsUtils.compareLongs(rhs.getModifiedDate(), lhs.getModifiedDate());
        }

    }

    /**
     * Compares and sorts file names based on digits within the name or alphabetically if there are no digits in the name.
     */
    public final int compareNames(String lhs, String rhs) {

        // Names with no digit on either side skip the walk and use plain String.compareTo.
        if(containsDigit(lhs) || containsDigit(rhs)){

            int pos1=0, pos2=0, n1=lhs.length(), n2=rhs.length();

            while(pos1 < n1 && pos2 < n2) {
                char c1=lhs.charAt(pos1), c2=rhs.charAt(pos2);

                boolean d1= Character.isDigit(c1), d2= Character.isDigit(c2);

                // Matching non-digit characters advance both positions together.
                if(c1==c2 && !d1 && !d2) {
                    pos1++;
                    pos2++;
                    continue;
                }

                if (pos1==n1 && pos2==n2)
                    return 0;
                else if (pos1==n1)
                    return -1;
                else if (pos2==n2)
                    return 1;

                // A digit sorts after a non-digit at the same position, so "ab" comes before "a1".
                if(d1 && !d2)
                    return 1;
                else if(!d1 && d2)
                    return -1;
                else if(d1 && d2) {

                    // Digit runs compare as numbers: for "file2" against "file10" the walk reaches
                    // index 4, reads 2 and 10, and returns 2 - 10 = -8, so "file2" comes first.
                    int number1= parseNumberAt(lhs, pos1);
                    int number2= parseNumberAt(rhs, pos2);

                    // Equal non-negative numbers skip past their digits in both names and comparison
                    // goes on.
                    if(number1 == number2 && number1 >= 0) {
                        pos1+=String.valueOf(number1).length();
                        pos2+=String.valueOf(number2).length();
                        continue;
                    }
                    else {
                        return number1 - number2;
                    }
                }
                else {
                    // Differing non-digit characters compare by their char codes.
                    return c1 - c2;
                }
            }

            // When one name runs out first, the shorter sorts first: "file" against "file1" leaves
            // the loop with pos1 at 4, equal to n1, and returns -1.
            if(pos1==n1 && pos2==n2)
                return 0;
            else if(pos1==n1)
                return -1;
            else if(pos2==n2)
                return 1;
        }

        return lhs.compareTo(rhs);
    }

    /**
     * Checks for the string 'name' if it contains any digit or not.
     */
    public final boolean containsDigit(String name) {

        if(TextUtils.isEmpty(name)) {
            return false;
        }

        for(int i=0;i<name.length();i++) {
            if(Character.isDigit(name.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parse a Number from String 'name' at position 'pos'
     */
    public final int parseNumberAt(String name, int pos) {

        // Returns -1 for a null or empty name or an out-of-range position; parseInt also throws,
        // giving -1, when no digit starts at pos or the digits exceed int range.
        if(TextUtils.isEmpty(name) || pos < 0 || pos >=name.length()) {
            return -1;
        }

        StringBuilder sb = new StringBuilder();

        for(int i = pos; i < name.length() && Character.isDigit(name.charAt(i)); i++) {
            sb.append(name.charAt(i));
        }

        try {
            return Integer.parseInt(sb.toString());
        } catch(NumberFormatException nfe) {
            return -1;
        }
    }
}
