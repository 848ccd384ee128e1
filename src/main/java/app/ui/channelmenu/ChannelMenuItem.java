package app.ui.channelmenu;

/**
 * A row of the channel menu: string and drawable resources for its normal and toggled states.
 */
public class ChannelMenuItem {
    public enum Action {
        FAV_DEL, HIDE, SHOW_HIDDEN, MOVE
    }

    public final int title;
    public final int toggledTitle;
    public final int icon;
    public final int toggledIcon;
    /**
     * The only mutable field; it chooses between the normal and the toggled title and icon.
     */
    public boolean toggled;
    public final Action action;

    public ChannelMenuItem(int title, int toggledTitle, int icon, int toggledIcon, boolean toggled, Action action) {
        this.title = title;
        this.toggledTitle = toggledTitle;
        this.icon = icon;
        this.toggledIcon = toggledIcon;
        this.toggled = toggled;
        this.action = action;
    }
}
