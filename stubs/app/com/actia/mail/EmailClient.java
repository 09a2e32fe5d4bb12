// Stand-in for the mail library's sender (com.actia.mail, not served by any registry): hands the mail
// to JavaMail (javax.mail), which sends it over SMTP.
package com.actia.mail;

import android.util.Log;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class EmailClient {
    private static final String TAG = "EmailClient";
    private final EmailConfig config;

    public EmailClient(EmailConfig config) {
        this.config = config;
    }

    /** Sends the mail as plain text; blocks until the server took it. Returns whether it was sent. */
    public boolean sendTextMail(Email email) {
        Properties props = new Properties();
        props.put("mail.smtp.host", config.getMailServerHost());
        props.put("mail.smtp.port", config.getMailServerPort());
        props.put("mail.smtp.auth", String.valueOf(config.isValidate()));
        Session session = Session.getInstance(props, config.isValidate() ? new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(config.getFromAddress(), config.getPassword());
            }
        } : null);
        try {
            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(config.getFromAddress()));
            message.setRecipient(Message.RecipientType.TO, new InternetAddress(email.getToAddress()));
            message.setSubject(email.getSubject(), "UTF-8");
            message.setSentDate(new Date());
            message.setText(email.getContent(), "UTF-8");
            Transport.send(message);
            return true;
        } catch (MessagingException e) {
            Log.e(TAG, "Cannot send mail to " + email.getToAddress(), e);
            return false;
        }
    }
}
