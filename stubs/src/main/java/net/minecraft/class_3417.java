package net.minecraft;

/**
 * Stand-in for Minecraft's SoundEvents (class_3417): the vanilla sounds the mod plays, registered under
 * their ids in the sound-event registry. The constants have no names in the mappings; each id is
 * inferred from where the mod plays it.
 */

public final class class_3417 {
    private class_3417() {}

    /** ENTITY_ARROW_SHOOT: a bow shot. */
    public static final class_3414 field_14600 = register("entity.arrow.shoot");
    /** ENTITY_PLAYER_LEVELUP: a level or rank gained. */
    public static final class_3414 field_14709 = register("entity.player.levelup");
    /** BLOCK_PORTAL_TRIGGER: stepping into a portal. */
    public static final class_3414 field_14716 = register("block.portal.trigger");
    /** ENTITY_VILLAGER_YES: a recruit agreeing. */
    public static final class_3414 field_14815 = register("entity.villager.yes");
    /** ENTITY_ENDERMAN_TELEPORT: arriving through a portal. */
    public static final class_3414 field_14879 = register("entity.enderman.teleport");
    /** ITEM_ARMOR_EQUIP_GENERIC: putting gear on. */
    public static final class_6880.class_6883<class_3414> field_14883 = registerReference("item.armor.equip_generic");
    /** ENTITY_VILLAGER_TRADE: a rumor told. */
    public static final class_3414 field_14933 = register("entity.villager.trade");
    /** ITEM_CROSSBOW_SHOOT: a crossbow shot. */
    public static final class_3414 field_15187 = register("item.crossbow.shoot");
    /** UI_TOAST_CHALLENGE_COMPLETE: a raid won. */
    public static final class_3414 field_15195 = register("ui.toast.challenge_complete");
    /** BLOCK_BELL_USE: a bell rung. */
    public static final class_3414 field_17265 = register("block.bell.use");
    /** EVENT_RAID_HORN: a raid wave begins. */
    public static final class_6880.class_6883<class_3414> field_17266 = registerReference("event.raid.horn");
    /** ITEM_BOOK_PAGE_TURN: a ledger or map opened. */
    public static final class_3414 field_17481 = register("item.book.page_turn");
    /** ENTITY_VILLAGER_CELEBRATE: a contract completed. */
    public static final class_3414 field_19152 = register("entity.villager.celebrate");
    /** BLOCK_BEACON_ACTIVATE: a portal raised. */
    public static final class_3414 field_19197 = register("block.beacon.activate");
    /** BLOCK_SMITHING_TABLE_USE: an upgrade fitted. */
    public static final class_3414 field_22463 = register("block.smithing_table.use");
    /** BLOCK_CHAIN_PLACE: a gold hoard growing. */
    public static final class_3414 field_24063 = register("block.chain.place");

    private static class_3414 register(String path) {
        class_2960 id = class_2960.method_60656(path);
        return class_2378.method_10230(class_7923.field_41172, id, class_3414.of(id));
    }

    private static class_6880.class_6883<class_3414> registerReference(String path) {
        class_2960 id = class_2960.method_60656(path);
        return class_2378.registerReference(class_7923.field_41172, id, class_3414.of(id));
    }
}
