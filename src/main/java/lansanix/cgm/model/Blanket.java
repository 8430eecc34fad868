/*
 * Encodes each sleep blanket as a three-digit index: the hundreds give the room style (100
 * absorptive, 200 neutral, 300 reflective) and the offset 10, 15, 20, 25 or 30 gives one of five
 * room types. Either constructor resolves style and type indices first, then derives name and
 * description from them. getBlanketIndex rebuilds the index from those two values. getAllBlankets
 * fills a static list of the fifteen combinations on its first call and returns that same list
 * afterwards.
 */
package lansanix.cgm.model;

import java.util.LinkedList;
import java.util.List;

public class Blanket {

    public enum RoomType {
        BEDROOM, KIDS, SNORING, TINNITUS, HOSPITAL
    }

    public enum RoomStyle {
        ABSORPTIVE, NEUTRAL, REFLECTIVE
    }

    //** A variable that stored all available blankets */
    private static List<Blanket> allBlankets;

    /** Store info about room type such as Adult, Kid, Snoring, Tinnitus or Hospital */
    private int roomTypeIndex;

    /** Store info about room style such as Absorptive, Neutral or Reflective */
    private int roomStyleIndex;

    /** Description of the blanket */
    private String blanketDescription;

    /** Name of the blanket */
    private String blanketName;

    /** Index of the blanket */
    private int blanketIndex;

    /**
     * Constructor that creates blankets using an index.
     */
    public Blanket(Integer index) {
        this.blanketIndex = index;
        // Ranges are half-open; e.g. 225 gives style 200 and offset 25, so type 4 (tinnitus). Any
        // index below 100 or at 400 and above falls to style 1.
        if (index >= 100 && index < 200) {
            roomStyleIndex = 100;
        }
        else if (index >= 200 && index < 300) {
            roomStyleIndex = 200;
        }
        else if (index >= 300 && index < 400) {
            roomStyleIndex = 300;
        }
        else {
            roomStyleIndex = 1;
        }

        // Style 1 marks an unknown style, so the type stays 0, which leaves an empty name and the
        // description "()". Offsets outside the table, e.g. 212, also give type 0.
        if (roomStyleIndex != 1) {
            switch (index - roomStyleIndex) {
                case 10: roomTypeIndex = 1; break;
                case 15: roomTypeIndex = 2; break;
                case 20: roomTypeIndex = 3; break;
                case 25: roomTypeIndex = 4; break;
                case 30: roomTypeIndex = 5; break;
                default: roomTypeIndex = 0; break;
            }
        } else {
            roomTypeIndex = 0;
        }

        // Both generators read roomTypeIndex and roomStyleIndex, so they must run after both are
        // assigned.
        generateBlanketName();
        generateBlanketDescription();
    }

    /**
     * Constructor that creates blankets use room style and room type enumerators.
     */
    public Blanket(RoomStyle roomStyle, RoomType roomType) {
        // This constructor never sets blanketIndex, which stays 0 until getBlanketIndex recomputes
        // it.
        switch (roomStyle) {
            case ABSORPTIVE: roomStyleIndex = 100; break;
            case NEUTRAL: roomStyleIndex = 200; break;
            case REFLECTIVE: roomStyleIndex = 300; break;
            default: roomStyleIndex = 1; break;
        }

        switch (roomType) {
            case BEDROOM: roomTypeIndex = 1; break;
            case KIDS: roomTypeIndex = 2; break;
            case SNORING: roomTypeIndex = 3; break;
            case TINNITUS: roomTypeIndex = 4; break;
            case HOSPITAL: roomTypeIndex = 5; break;
            default: roomTypeIndex = 0; break;
        }

        generateBlanketName();
        generateBlanketDescription();
    }


    /**
     * Appends the type label, then the style label, inside parentheses; e.g. type 3 and style 300
     * give "(Snoring Condition, Reflective)". An unknown part contributes only "(" or ")".
     */
    private void generateBlanketDescription() {
        String description = "";
        switch (roomTypeIndex) {
            case 1: description += "(Adult Bedroom, "; break;
            case 2: description += "(Youth Bedroom, "; break;
            case 3: description += "(Snoring Condition, "; break;
            case 4: description += "(Tinnitus Condition, "; break;
            case 5: description += "(Hospital Room, "; break;
            default: description += "("; break;
        }

        switch (roomStyleIndex) {
            case 100: description += "Absorptive)"; break;
            case 200: description += "Neutral)"; break;
            case 300: description += "Reflective)"; break;
            default: description += ")"; break;
        }

        this.blanketDescription = description;
    }

    /**
     * The name depends only on room type, so the three styles of one type share a name and are
     * told apart by the description.
     */
    private void generateBlanketName() {
        switch (roomTypeIndex) {
            case 1:
                this.blanketName = "Adult Bedroom Blanket";
                break;
            case 2:
                this.blanketName = "Infant, Toddler & Youth Room Blanket";
                break;
            case 3:
                this.blanketName = "Snoring Blanket";
                break;
            case 4:
                this.blanketName = "Tinnitus Blanket";
                break;
            case 5:
                this.blanketName = "Hospital Room Blanket";
                break;
            default:
                this.blanketName = "";
                break;
        }
    }

    /**
     * Get room style index of the blanket
     */
    public int getRoomStyleIndex() {
        return roomStyleIndex;
    }

    /**
     * Get room type index of the blanket
     */
    public int getRoomTypeIndex() {
        return roomTypeIndex;
    }

    /**
     * Get blanket name
     */
    public String getBlanketName() {
        return blanketName;
    }

    /**
     * Get blanket description
     */
    public String getBlanketDescription() {
        return blanketDescription;
    }

    /**
     * Get blanket index computed from room style and room type
     */
    public int getBlanketIndex() {
        // Overwrites the stored index from style and type; e.g. Blanket(REFLECTIVE, KIDS) gives
        // 300 + 15 = 315. With type 0 the result is the style alone, e.g. 1 for an out-of-range
        // index.
        switch (roomTypeIndex) {
            case 1: blanketIndex = roomStyleIndex + 10; break;
            case 2: blanketIndex = roomStyleIndex + 15; break;
            case 3: blanketIndex = roomStyleIndex + 20; break;
            case 4: blanketIndex = roomStyleIndex + 25; break;
            case 5: blanketIndex = roomStyleIndex + 30; break;
            default: blanketIndex = roomStyleIndex; break;
        }
        return blanketIndex;
    }

    /**
     * Method to get all available blankets
     */
    public static List<Blanket> getAllBlankets() {
        // Later calls return this same mutable list, so a caller that changes it changes the
        // catalogue for every other caller.
        if (allBlankets != null) {
            return allBlankets;
        } else {
            allBlankets =  new LinkedList<>();
        }
        int i;
        // Each loop steps the offset from 10 to 30 by 5, giving five types per style; the list is
        // ordered by style, then by type.
        for (i = 110; i <= 130; i+=5) {
            allBlankets.add(new Blanket(i));
        }
        for (i = 210; i <= 230; i+=5) {
            allBlankets.add(new Blanket(i));
        }
        for (i = 310; i <= 330; i+=5) {
            allBlankets.add(new Blanket(i));
        }
        return allBlankets;
    }

}
