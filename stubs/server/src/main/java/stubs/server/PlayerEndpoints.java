/*
 * Part of the stand-in for the app's backend (see StandInServer): the files the course players
 * open or download, made here (nothing fetched), and the documents they name.
 *   GET /files/doc/{documentId}/{n}.jpg|.png -> page image n (a plain page with its number)
 *   GET /files/doc/{documentId}.pdf           -> a PDF with the document's page count (default 3)
 *   GET /files/doc/{documentId}.zip           -> an HTML5 courseware zip holding index.html
 *   GET /files/threescreen/index.html         -> the online HTML5 courseware page
 *   GET /files/video/{name}.mp4               -> a one-second MP4 (its header boxes, no samples)
 *   POST /api/users/me/study-progress {courseId, studentId, resId, resTitle, courseType,
 *        currentPosition, isFinished} -> true; kept in studyProgress (one per user and resource)
 * Seed: playerDocuments [{documentId, title, files, playFormat, documentType, pages}], joined to
 *       the documents the document query (CourseStudyEndpoints) answers from.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class PlayerEndpoints {

    private static final String INDEX = "<html><body><h1>HTML5 courseware</h1></body></html>";

    private final Store store;

    public PlayerEndpoints(Store store) {
        this.store = store;
    }

    public void register(Router r) {
        for (JsonNode document : store.list("playerDocuments")) {
            store.list("documents").add(document);
        }
        r.add("GET", "/files/doc/{documentId}/{name}", q -> page(q.param("name")));
        r.add("GET", "/files/doc/{name}", q -> {
            String name = q.param("name");
            String id = name.substring(0, name.lastIndexOf('.'));
            if (name.endsWith(".pdf")) {
                JsonNode doc = store.find("documents", "documentId", id);
                return pdf(doc == null ? 3 : doc.path("pages").asInt(3));
            }
            if (name.endsWith(".zip")) {
                return zip();
            }
            throw Router.fail(404, "no such file");
        });
        r.add("POST", "/api/users/me/study-progress", q -> {
            ObjectNode progress = ((ObjectNode) q.body).deepCopy();
            ArrayNode kept = store.list("studyProgress");
            for (int i = kept.size() - 1; i >= 0; i--) {
                if (kept.get(i).path("studentId").equals(progress.path("studentId"))
                        && kept.get(i).path("resId").equals(progress.path("resId"))) {
                    kept.remove(i);
                }
            }
            kept.add(progress);
            return true;
        });
        r.add("GET", "/files/video/{name}", q -> mp4());
        r.add("GET", "/files/threescreen/index.html", q -> INDEX.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] page(String name) throws Router.HttpError {
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            throw Router.fail(404, "no such file");
        }
        BufferedImage image = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 160);
        g.setColor(Color.BLACK);
        g.drawString(name.substring(0, dot), 55, 80);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", out);
        } catch (IOException e) {
            throw Router.fail(500, e.getMessage());
        }
        return out.toByteArray();
    }

    /** A PDF of blank pages, with its cross-reference table. */
    static byte[] pdf(int pages) {
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(3 + i).append(" 0 R ");
        }
        String[] objects = new String[2 + pages];
        objects[0] = "<< /Type /Catalog /Pages 2 0 R >>";
        objects[1] = "<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>";
        for (int i = 0; i < pages; i++) {
            objects[2 + i] = "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 400] >>";
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1)
                .append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] zip() throws Router.HttpError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write(INDEX.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw Router.fail(500, e.getMessage());
        }
        return out.toByteArray();
    }

    /** An MP4 file: its ftyp box and a movie box whose header says one second. */
    static byte[] mp4() {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(24 + 116);
        b.putInt(24).put("ftyp".getBytes(StandardCharsets.US_ASCII)).put("isom".getBytes(StandardCharsets.US_ASCII))
                .putInt(0x200).put("isommp41".getBytes(StandardCharsets.US_ASCII));
        b.putInt(116).put("moov".getBytes(StandardCharsets.US_ASCII));
        b.putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII));
        b.putInt(0).putInt(0).putInt(0).putInt(1000).putInt(1000).putInt(0x00010000).putShort((short) 0x0100);
        b.put(new byte[10]);
        int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int m : matrix) {
            b.putInt(m);
        }
        b.put(new byte[24]).putInt(1);
        return b.array();
    }
}
