// Stand-in for the mail library's message (com.actia.mail, not served by any registry).
package com.actia.mail;

/** A plain-text mail to one address. */
public class Email {
    private String toAddress;
    private String subject;
    private String content;

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
