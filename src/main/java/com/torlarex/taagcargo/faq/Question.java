package com.torlarex.taagcargo.faq;

/**
 * A question and its answer; open while its answer shows. Closed at first.
 */
public class Question {

    private final String question;
    private final String answer;
    private boolean open;

    public Question(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
