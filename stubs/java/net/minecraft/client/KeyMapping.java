// Stand-in for Minecraft's KeyMapping (not the real library): a named key binding that is down while its key is pressed.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private final int keyCode;

    /** Only the key code matters to the stand-in. */
    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.keyCode = keyCode;
    }

    public boolean isDown() { return InputConstants.isKeyDown(keyCode); }

    public record Category(Identifier id) {
        public static final List<Category> CATEGORIES = new ArrayList<>();

        public static Category register(Identifier id) {
            Category category = new Category(id);
            CATEGORIES.add(category);
            return category;
        }
    }
}
