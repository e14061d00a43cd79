/*
 * An immutable piece of text with optional colours, made only through Builder. Builder turns null
 * text into "" and leaves each colour null unless it is set. Trestle.getFormattedText applies only
 * the colours that are not null.
 */
package com.jalrabex.utils;

/** A piece of text with its colours, for Trestle to join. */
public class Span {

    /**
     * These fields are package-private so that Trestle can read them directly. A null colour means
     * that colour is not applied.
     */
    final CharSequence text;
    final Integer foregroundColor;
    final Integer backgroundColor;

    private Span(Builder builder) {
        this.text = builder.text;
        this.foregroundColor = builder.foregroundColor;
        this.backgroundColor = builder.backgroundColor;
    }

    public static class Builder {
        private final CharSequence text;
        private Integer foregroundColor;
        private Integer backgroundColor;

        public Builder(CharSequence text) {
            // With null turned into "", Trestle can append any span without checking for null.
            this.text = text == null ? "" : text;
        }

        public Builder foregroundColor(int color) {
            this.foregroundColor = color;
            return this;
        }

        public Builder backgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Span build() {
            return new Span(this);
        }
    }
}
