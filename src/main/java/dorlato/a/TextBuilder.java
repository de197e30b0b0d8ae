/*
 * Wraps a StringBuilder that each new instance creates empty.
 */
package dorlato.a;

public class TextBuilder {
    private StringBuilder buffer;

    public TextBuilder() {
        this.buffer = new StringBuilder();
    }
}
