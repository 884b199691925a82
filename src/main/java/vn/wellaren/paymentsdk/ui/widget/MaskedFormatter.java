package vn.wellaren.paymentsdk.ui.widget;

import java.text.ParseException;

/**
 * Fits a value into a mask: '#' takes a digit, 'U' an upper-cased letter, 'L' a lower-cased
 * letter, '?' a letter, 'A' a letter or digit, 'H' a hex digit, '*' anything; every other mask
 * character is a literal. Positions the value does not reach get the placeholder character.
 */
public class MaskedFormatter {

    private final String mask;
    private char placeholder = ' ';
    private boolean valueContainsLiteralCharacters = true;

    public MaskedFormatter(String mask) {
        this.mask = mask;
    }

    public void setPlaceholderCharacter(char placeholder) {
        this.placeholder = placeholder;
    }

    /**
     * When false, the value holds only the characters for the mask's placeholders and the
     * literals are inserted; when true, the value must carry the literals itself.
     */
    public void setValueContainsLiteralCharacters(boolean containsLiteralCharacters) {
        this.valueContainsLiteralCharacters = containsLiteralCharacters;
    }

    /**
     * @throws ParseException at the offset in value of the first character the mask rejects
     */
    public String valueToString(String value) throws ParseException {
        StringBuilder result = new StringBuilder();
        int index = 0;
        for (int i = 0; i < mask.length(); i++) {
            char m = mask.charAt(i);
            boolean literal = "#ULA?*H".indexOf(m) < 0;
            if (literal && !valueContainsLiteralCharacters) {
                result.append(m);
            } else if (index >= value.length()) {
                result.append(literal ? m : placeholder);
            } else {
                char c = value.charAt(index);
                if (literal ? c != m : !accepts(m, c)) {
                    throw new ParseException("Invalid character: " + c, index);
                }
                result.append(m == 'U' ? Character.toUpperCase(c) : m == 'L' ? Character.toLowerCase(c) : c);
                index++;
            }
        }
        return result.toString();
    }

    private static boolean accepts(char m, char c) {
        switch (m) {
            case '#':
                return Character.isDigit(c);
            case 'A':
                return Character.isLetterOrDigit(c);
            case 'H':
                return Character.digit(c, 16) >= 0;
            case '*':
                return true;
            default:
                return Character.isLetter(c);
        }
    }
}
