package com.prineza.geograpp.model;

/**
 * Class that models a question sent by an user: the date it was sent, the question and its answer.
 * Stored as a document of the "sent-questions" collection.
 */
public class SentQuestions {

    private String date;
    private String question;
    private String answer;

    /**
     * Needed by Firestore to map a document back to this class.
     */
    public SentQuestions() {
    }

    public SentQuestions(String date, String question, String answer) {
        this.date = date;
        this.question = question;
        this.answer = answer;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

}
