package it.quanolio.androidsdk.models.json;

import java.util.List;

/**
 * One question of a quiz post: its text, the answers offered and the index of the correct one.
 */
public class Question {
    private String question;
    private int correct;
    private List<String> answers;

    public List<String> getAnswers() { return answers; }

    public int getCorrect() { return correct; }

    public String getQuestion() { return question; }

    public void setAnswers(List<String> answers) { this.answers = answers; }

    public void setCorrect(int correct) { this.correct = correct; }

    public void setQuestion(String question) { this.question = question; }
}
