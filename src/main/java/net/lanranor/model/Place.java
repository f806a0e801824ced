package net.lanranor.model;

/**
 * A place of the floorplan.
 */
public class Place extends Entity {

    /**
     * Holds only an id and the entity name "place"; nothing is read from a table here.
     */
    public Place() {
        super("place");
    }
}
