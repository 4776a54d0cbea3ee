/*
 * Key pairing a page string with encrypted query parameters; both go into the related challenge
 * list request and its cache key, and neither can be changed after construction.
 */
package com.evnevo.soccerexpressapps.takers;

public class RelatedChallengeListKeyBean {
    private String strPage;
    private String encryptParams;

    public RelatedChallengeListKeyBean(String strPage, String encryptParams) {
        super();
        this.strPage = strPage;
        this.encryptParams = encryptParams;
    }

    public String getPage() {
        return strPage;
    }

    public String getEncryptParams() {
        return encryptParams;
    }
}
