// Stand-in for the addapp pickers' LineConfig: the divider line between a picker's items.
package cn.addapp.pickers.common;

public class LineConfig {

    private int color = 0xFF83CDE6;
    private int alpha = 220;

    /** The line's colour; its own alpha is replaced by setAlpha's. */
    public void setColor(int color) {
        this.color = color;
    }

    /** 0 (clear) to 255 (opaque). */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /** The colour the line is drawn with. */
    public int getLineColor() {
        return (Math.max(0, Math.min(255, alpha)) << 24) | (color & 0x00FFFFFF);
    }
}
