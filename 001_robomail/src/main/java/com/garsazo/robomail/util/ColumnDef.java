package com.garsazo.robomail.util;

/**
 * A table column: its title, width and alignment (a SwingConstants value).
 */
public class ColumnDef {

    private String title;
    private int width;
    private int alignment;

    public ColumnDef(String title, int width, int alignment) {
        this.title = title;
        this.width = width;
        this.alignment = alignment;
    }

    public String getTitle() {
        return title;
    }
}
