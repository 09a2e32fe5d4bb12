// Stand-in for the vendor's mail server (MailBoxConfig.mailServerHost, SMTP port 25): takes every message sent to
// it and keeps it in memory and in its mail folder, as received (<n>.eml) and decoded (<n>.txt: to, subject, text).
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

public class SmtpServer {

    /** One message as received. */
    public static class Mail {
        public final List<String> to;
        public final String subject;
        public final String text;

        Mail(List<String> to, String data) throws Exception {
            MimeMessage m = new MimeMessage(Session.getInstance(new Properties()),
                    new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8)));
            this.to = to;
            this.subject = m.getSubject();
            this.text = String.valueOf(m.getContent());
        }
    }

    public final List<Mail> mails = new CopyOnWriteArrayList<>();
    private final File folder;
    private ServerSocket socket;

    public SmtpServer(File folder) {
        this.folder = folder;
    }

    public void start(int port) throws IOException {
        folder.mkdirs();
        socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), port));
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    new Thread(() -> session(client), "smtp-session").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "smtp-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public void stop() throws IOException {
        if (socket != null) socket.close();
    }

    private void session(Socket client) {
        try (Socket s = client;
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
             PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
            reply(out, "220 smtp.mail.example ESMTP stand-in");
            List<String> to = new ArrayList<>();
            String line;
            while ((line = in.readLine()) != null) {
                String cmd = line.length() >= 4 ? line.substring(0, 4).toUpperCase() : line.toUpperCase();
                switch (cmd) {
                    case "EHLO":
                    case "HELO":
                        reply(out, "250 smtp.mail.example");
                        break;
                    // The MAIL FROM sender is neither checked nor kept; in this stub the command
                    // only empties the recipient list.
                    case "MAIL":
                        to.clear();
                        reply(out, "250 OK");
                        break;
                    // Any address is accepted as it stands, with no check that it is a valid or
                    // known mailbox.
                    case "RCPT":
                        to.add(line.replaceAll("(?i)^RCPT TO:\\s*<?([^>]*)>?.*$", "$1"));
                        reply(out, "250 OK");
                        break;
                    // DATA is taken even when no RCPT came before it, and the mail is kept with an
                    // empty recipient list; a standard SMTP server refuses DATA in that case.
                    case "DATA":
                        reply(out, "354 End data with <CR><LF>.<CR><LF>");
                        StringBuilder data = new StringBuilder();
                        while ((line = in.readLine()) != null && !line.equals(".")) {
                            data.append(line.startsWith(".") ? line.substring(1) : line).append("\r\n");
                        }
                        keep(new ArrayList<>(to), data.toString());
                        reply(out, "250 OK queued");
                        break;
                    case "QUIT":
                        reply(out, "221 Bye");
                        return;
                    // Any other command, RSET and NOOP among them, gets 250 OK and changes
                    // nothing, so RSET leaves the recipient list in place; a standard SMTP server
                    // clears the transaction on RSET and answers a command it does not know with a
                    // 5xx error.
                    default:
                        reply(out, "250 OK");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void keep(List<String> to, String data) throws Exception {
        Mail mail = new Mail(to, data);
        int n = 1;
        while (new File(folder, n + ".eml").exists()) n++;
        Files.write(new File(folder, n + ".eml").toPath(), data.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, n + ".txt").toPath(), ("To: " + String.join(", ", to) + "\nSubject: " + mail.subject
                + "\n\n" + mail.text + "\n").getBytes(StandardCharsets.UTF_8));
        mails.add(mail);
    }

    private static void reply(PrintWriter out, String text) {
        out.print(text + "\r\n");
        out.flush();
    }
}
