/*
 * Sends plain-text report emails over SMTP with SSL, taking server, port, sender address, password
 * and recipients from RemoteConfig under "settings/..." keys. The constructor builds one
 * javax.mail Session whose authenticator reads the sender credentials from that config. sendMail
 * builds a MimeMessage on the session and passes it to Transport. A static block registers
 * JSSEProvider with java.security before any instance exists.
 */
package com.web.browser.utils;

import com.web.browser.network.models.RemoteConfig;

import java.security.Security;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.util.ByteArrayDataSource;

public class GMailSender {

    private Session session;
    private RemoteConfig remoteConfig;

    static {
        Security.addProvider(new JSSEProvider());
    }

    public GMailSender(RemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;

        Properties props = new Properties();
        props.setProperty("mail.transport.protocol", "smtp");
        props.setProperty("mail.host", remoteConfig.getString("settings/reportSmtpServer"));
        props.setProperty("mail.from", remoteConfig.getString("settings/reportSenderEmail"));
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.port", remoteConfig.getString("settings/reportSmtpPort"));
        props.put("mail.smtp.socketFactory.port", remoteConfig.getString("settings/reportSmtpPort"));
        // The SMTP connection goes through an SSL socket on the configured port; with fallback
        // off, a failed SSL connect is not retried as plain text.
        props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
        props.put("mail.smtp.socketFactory.fallback", "false");
        // With quitwait false the transport does not wait for the server's reply to QUIT when
        // closing.
        props.setProperty("mail.smtp.quitwait", "false");

        session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(remoteConfig.getString("settings/reportSenderEmail"), remoteConfig.getString("settings/reportSenderPwd"));
            }
        });
    }

    public final synchronized void sendMail(String subject, String body) throws Exception {
        MimeMessage message = new MimeMessage(session);
        try {
            // setFrom() with no argument uses the session's mail.from property; if that throws,
            // the configured sender address is set directly.
            message.setFrom();
        } catch (MessagingException e) {
            message.setFrom(remoteConfig.getString("settings/reportSenderEmail"));
        }

        DataHandler handler = new DataHandler(new ByteArrayDataSource(body.getBytes(), "text/plain"));
        message.setSender(new InternetAddress(remoteConfig.getString("settings/reportSenderEmail")));
        message.setSubject(subject);
        message.setDataHandler(handler);

        String address = remoteConfig.getString("settings/reportRecepientEmail");
        // A comma after the first character makes the string a list, so "a@x,b@y" gives two TO
        // addresses; otherwise it is one address.
        if (address.indexOf(',') > 0)
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(address));
        else
            message.setRecipient(Message.RecipientType.TO, new InternetAddress(address));

        Transport.send(message);
    }
}
