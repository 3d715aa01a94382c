package com.dalmeren.adventurersguild.adventurer;

import net.minecraft.class_5819;

/** Names for new adventurers: a first name, sometimes with an epithet. */
public final class AdventurerNames {

    private static final String[] FIRST = {
            "Aldric", "Brenna", "Cedric", "Dagny", "Edric", "Freya", "Gareth", "Hilda", "Ivor", "Jorun",
            "Kael", "Liora", "Magnus", "Nessa", "Osric", "Petra", "Quinn", "Rowan", "Sigrid", "Tamsin",
            "Ulric", "Vera", "Wendel", "Yrsa", "Zora", "Bram", "Elowen", "Fenwick", "Maren", "Torvald"};

    private static final String[] EPITHET = {
            "the Bold", "the Quiet", "Ironhand", "the Wanderer", "Oakenshield", "the Lucky",
            "Stormborn", "the Younger", "Greycloak", "the Red"};

    private AdventurerNames() {}

    /** Never empty; about one name in four carries an epithet. */
    public static String random(class_5819 random) {
        String name = FIRST[random.method_43048(FIRST.length)];
        return random.method_43048(4) == 0 ? name + " " + EPITHET[random.method_43048(EPITHET.length)] : name;
    }
}
