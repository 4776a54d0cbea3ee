/*
 * Serializable header and count with a list of questions, starting empty rather than null.
 */
package com.evnevo.soccerexpressapps.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class AdditionalInfoBean implements Serializable {
    public String header;
    public int count;

    public ArrayList<AIQuestionBean> questions = new ArrayList<AIQuestionBean>();
}
