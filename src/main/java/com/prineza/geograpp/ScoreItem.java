package com.prineza.geograpp;

/**
 * clase modelo de ScoreItem para crear la lista de respuestas correctas o incorrectas
 */

class ScoreItem {
    /**
     * Drawable resource id, passed to ImageView.setImageResource.
     */
    private int answerImage;
    private String answerText;

    int getAnswerImage() {
        return answerImage;
    }

    void setAnswerImage(int answerImage) {
        this.answerImage = answerImage;
    }

    String getAnswerText() {
        return answerText;
    }

    void setAnswerText(String answerText) {
        this.answerText = answerText;
    }
}
