/*
 * Replaces a stored encrypted message attachment with its decrypted MIME content and records its
 * type and file name. The stored file is first unwrapped with AttachmentCipher and the app secret
 * key into a cache file. The CMS envelope inside is then opened with the user's private key and
 * parsed as a multipart, and only its first body part is kept. That part's content is encrypted
 * again with the same cipher and key material into the attachment file, and saveAttachment stores
 * the normalized content type and file name. storage, keyProvider, helper and context must be set
 * before decryptAndStore runs; the singleton subclass does this.
 */
package de.welsarex.epostapp.mailbox.business.letter;

import android.content.Context;

import de.welsarex.cipher.core.AttachmentCipher;
import de.welsarex.epostapp.storage.data.AttachmentStorage;
import de.welsarex.epostapp.tools.MimeTypeResolver;
import de.welsarex.keygeneration.KeyManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.util.Collection;
import java.util.Iterator;

import javax.mail.MessagingException;

import org.spongycastle.cms.CMSException;

import dagger.Lazy;

public class MailDecryptor {
    Context context;
    KeyManager keyProvider;
    AttachmentStorage storage;
    /**
     * Resolves AttachmentCipher through getInstance at each use rather than when the object is
     * built.
     */
    private Lazy<AttachmentCipher> cipherProvider = AttachmentCipher::getInstance;
    MimeTypeResolver helper;

    /**
     * Decrypts the stored attachment with the given private key and stores the contained
     * MIME content together with its content type and file name.
     */
    public void decryptAndStore(long letterId, String mailId, PrivateKey privateKey) throws IOException, CMSException,
            MessagingException, GeneralSecurityException {
        // The cache file is deleted as soon as it is open, so it does not remain in the cache; on
        // Android's Linux file system the open stream can still read it.
        InputStream fileIn = openDecryptedStream(letterId, mailId);
        javax.mail.BodyPart mp;
        try {
            InputStream in = decryptCms(fileIn, privateKey);
            // ByteArrayDataSource reads the decrypted stream fully into memory, so the body part
            // stays usable after fileIn is closed below.
            mp = parseMultipart(in);
        } finally {
            fileIn.close();
        }

        //meta data extraction - begin
        Object content = mp.getContent();
        String type = mp.getContentType();

        String fileName = "";
        String contentDisposition = "";
        try {
            contentDisposition = mp.getDisposition();
            fileName = mp.getFileName();
        } catch (Exception e) {
            //extraction will be done manually in the lines below
        }
        // Null header values become empty strings so the emptiness check below and the splitting
        // in parseFileName never receive null.
        if (contentDisposition == null) {
            contentDisposition = "";
        }
        if (fileName == null) {
            fileName = "";
        }
        // When either value is missing, the raw Content-Disposition header replaces the
        // disposition so parseFileName can extract the name from it.
        if(contentDisposition.isEmpty() || fileName.isEmpty()){
            String[] headers = mp.getHeader("Content-Disposition");
            if(headers != null && headers.length > 0){
                contentDisposition = headers[0];
            }
        }
        //meta data extraction - end

        //copy the mime attachment data to the attachment file - begin
        if (content instanceof InputStream) {
            writeDecrypted(letterId, mailId, (InputStream) content);
        } else if (content.getClass().isAssignableFrom(String.class)) {
            byte[] bytes = ((String) content).getBytes("ISO-8859-1");
            ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
            writeDecrypted(letterId, mailId, inputStream);
        }
        //copy the mime attachment data to the attachment file - end

        //update storage - begin
        saveAttachment(letterId, mailId, type, contentDisposition, fileName);
        //update storage - end
    }


    /**
     * Uses only the first recipient of the envelope, and the cast expects it to be a key-transport
     * recipient; an envelope with no recipients makes next() throw NoSuchElementException.
     */
    private org.spongycastle.cms.RecipientInformation getFirstSignerInfo(org.spongycastle.cms.CMSEnvelopedData aes) {
        Collection signers = aes.getRecipientInfos().getRecipients();
        Iterator it = signers.iterator();
        return (org.spongycastle.cms.RecipientInformation) (org.spongycastle.cms.KeyTransRecipientInformation) it.next();
    }

    /**
     * Decrypts the stored attachment into a new file in the cache directory, using the app secret
     * key together with the per-attachment key bytes read from storage.
     */
    private File getCacheFile(long letterId, String mailId) throws IOException, GeneralSecurityException {
        File attachmentFile = storage.getAttachmentFile(letterId, mailId);
        byte[] decodedKey = storage.readFileBytes(letterId, mailId);
        return cipherProvider.get().decryptToDirectory(context.getCacheDir(),
                attachmentFile, keyProvider.getSecretKey(), decodedKey);
    }

    private FileInputStream openDecryptedStream(long letterId, String mailId) throws IOException, GeneralSecurityException {
        File cached = getCacheFile(letterId, mailId);
        FileInputStream fis = new FileInputStream(cached);
        //noinspection ResultOfMethodCallIgnored
        cached.delete();
        return fis;
    }

    /**
     * Accepts a name only when the string has exactly two ';'-separated parts: "application/pdf;
     * name=\"a.pdf\"" gives " name=\"a.pdf\"", which is cleaned to "a.pdf". The disposition is
     * tried only when the type yields nothing, and null is returned when neither does. "filename="
     * is removed before "name=" so no stray "file" prefix remains.
     */
    private String parseFileName(String type, String disposition) {
        String fileName = null;
        String[] values = type.split(";");
        String[] otherValues = disposition.split(";");

        if (values.length == 2 && type.toLowerCase().contains("name")) {
            fileName = values[1];
        }

        if ((fileName == null || fileName.isEmpty()) && otherValues.length == 2 && disposition.toLowerCase().contains("filename")) {
            fileName = otherValues[1];
        }

        if (fileName != null && !fileName.isEmpty()){
            fileName = fileName.replace("\n","");
            fileName = fileName.replace("\r","");
            fileName = fileName.replace("\t","");
            fileName = fileName.trim();
            fileName = fileName.replace("filename=","");
            fileName = fileName.replace("name=","");
            fileName = fileName.replace("\"","");
        }

        return fileName;
    }

    /**
     * Without a dot, lastIndexOf gives -1 and the whole name is used, so "REPORT" yields "report"
     * and "a.PDF" yields "pdf"; null or empty names give null.
     */
    private String extractExtension(String fileName) {
        String extension = null;
        if (fileName != null && !fileName.isEmpty()) {
            int index = fileName.lastIndexOf(".");
            extension = fileName.substring(index + 1).toLowerCase();
        }
        return extension;
    }

    private void saveAttachment(long letterId, String attUid, String type, String disposition, String fileName) {
        // Drops parameters: "application/pdf; name=a.pdf" becomes "application/pdf".
        String baseType = type.split(";")[0];
        String fileNameFinal = fileName;
        if(fileName == null || fileName.isEmpty()) {
            // Falls back to parsing only when the MIME part gave no name; the result may still be
            // null.
            fileNameFinal = parseFileName(type, disposition);
        }
        String extension = extractExtension(fileNameFinal);

        // The resolver combines the base type and the extension; the attachment record and the
        // stored file entry then get the same type and name.
        String contentType = helper.normalizeMimeType(baseType, extension);
        storage.setContentTypeAndFilename(letterId, attUid, contentType, fileNameFinal);
        storage.updateStoredFile(letterId, attUid, contentType, fileNameFinal);
    }

    /**
     * Overwrites the attachment file with the plain content, encrypted under the same secret key
     * and per-attachment bytes that getCacheFile used to decrypt it.
     */
    private void writeDecrypted(long letterId, String mailId, InputStream in) throws IOException, GeneralSecurityException {
        File attachmentFile = storage.getAttachmentFile(letterId, mailId);
        byte[] decodedKey = storage.readFileBytes(letterId, mailId);
        FileOutputStream out = new FileOutputStream(attachmentFile);
        cipherProvider.get().encrypt(in, out, keyProvider.getSecretKey(), decodedKey);
    }

    /**
     * The private key unwraps the content-encryption key of the first recipient; the returned
     * stream decrypts as it is read.
     */
    private InputStream decryptCms(InputStream in, PrivateKey key) throws CMSException, IOException {
        org.spongycastle.cms.CMSEnvelopedData aes = new org.spongycastle.cms.CMSEnvelopedData(in);

        org.spongycastle.cms.RecipientInformation signer = getFirstSignerInfo(aes);
        return signer.getContentStream(new org.spongycastle.cms.jcajce.JceKeyTransEnvelopedRecipient(key)).getContentStream();
    }

    /**
     * Only the first body part is returned; any later parts are ignored.
     */
    private javax.mail.BodyPart parseMultipart(InputStream in) throws IOException, MessagingException {
        javax.mail.util.ByteArrayDataSource ds = new javax.mail.util.ByteArrayDataSource(in, "multipart/mixed");
        javax.mail.internet.MimeMultipart mp = new javax.mail.internet.MimeMultipart(ds);
        javax.mail.BodyPart bp = mp.getBodyPart(0);
        return bp;
    }
}
