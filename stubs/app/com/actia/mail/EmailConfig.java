// Stand-in for the mail library's SMTP settings (com.actia.mail, not served by any registry).
package com.actia.mail;

/** The SMTP server and the account that sends. validate: log in to the server with the account. */
public class EmailConfig {
    private String mailServerHost;
    private String mailServerPort;
    private String fromAddress;
    private String password;
    private boolean validate;

    public String getMailServerHost() {
        return mailServerHost;
    }

    public void setMailServerHost(String mailServerHost) {
        this.mailServerHost = mailServerHost;
    }

    public String getMailServerPort() {
        return mailServerPort;
    }

    public void setMailServerPort(String mailServerPort) {
        this.mailServerPort = mailServerPort;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isValidate() {
        return validate;
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }
}
