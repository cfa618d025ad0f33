/*
 * Pairs a type's name with its value string, both plain text with no checks.
 */
package com.gd.platform.dto;

/**
 * A customer service question type.
 */
public class GDQuestionType {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
