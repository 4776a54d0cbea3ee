/*
 * Serializable holder for one question's text, type, required flag and default answer.
 */
package com.evnevo.soccerexpressapps.beans;

import java.io.Serializable;

public class AIQuestionBean implements Serializable {
    public String question;
    public String questionType;
    public boolean mustInput;
    public String defaultAnswer;
}
