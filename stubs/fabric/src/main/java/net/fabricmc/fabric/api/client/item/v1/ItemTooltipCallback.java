/* Stand-in for Fabric API's ItemTooltipCallback: adds lines to an item stack's tooltip. */
package net.fabricmc.fabric.api.client.item.v1;

import java.util.List;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1799;
import net.minecraft.class_2561;

public interface ItemTooltipCallback {
    Event<ItemTooltipCallback> EVENT = new Event<>(all -> (stack, context, type, lines) -> all.forEach(l -> l.getTooltip(stack, context, type, lines)));

    /** The tooltip context and type are the game's; the stand-in host hands in none. */
    void getTooltip(class_1799 stack, Object context, Object type, List<class_2561> lines);
}
