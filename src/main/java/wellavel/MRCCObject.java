package wellavel;

import java.security.SecureRandom;
import java.util.Vector;

/**
 *  This class describes a DRM message content object.
 */
public class MRCCObject implements MRCCObjectInterface {
    private static final byte versionByte = 0x01;
    private static final byte crByte = '\r';
    private static final byte lfByte = '\n';
    private static int ivLength = 16;
    private static int keyLength = 16;
    private static int maxStringLength = 255;
    private static int maxContentIdLength = maxStringLength;
    private static int maxContentNameLength = maxStringLength;
    private static int maxVendorLength = maxStringLength;
    private static int maxDescriptionLength = maxStringLength;
    private static int maxMimeTypeLength = maxStringLength;
    private static String ownMimeType = xorDecode("");
    private static String defaultPadding = xorDecode("");
    private static String alternatePadding = xorDecode("");
    private String originalMimeType;
    private String contentId;
    private String contentName;
    private String rightsIssuer;
    private String contentDescription;
    private String contentVendor;
    private String iconUri;
    private String padding;
    private Vector additionalHeaders;
    private byte[] encryptionKey;
    private byte[] initializationVector;
    private byte[] plainData;
    private byte[] encryptedData;
    private boolean preEncryptionMode;
    private IvCipher cipher;

    /**
     * Constructor for generating an MRCCObject that doesn't contain content.
     * Only a random Initialization Vector is set.
     */
    public MRCCObject(){
        contentId = "";
        contentName = "";
        originalMimeType = "";
        rightsIssuer = "";
        contentDescription = null;
        contentVendor = null;
        iconUri = null;
        additionalHeaders = null;
        padding = defaultPadding;
        encryptionKey = null;
        initializationVector = null;
        plainData = null;
        encryptedData = null;
        cipher = null;
        preEncryptionMode = false;

        try{
            validateInitializationVector(generateRandomBytes(ivLength));
        }catch(Exception e){

        }

    }

    /**
     * Constructor for generating an MRCCObject with mandatory fields.
     * All fields are validated and an exception is thrown
     * in case an invalid MRCCObject is being instantiated.
     * @param omt (String) The content mime type.
     * @param cid (String) The id of the object being contained.
     * @param cn (String) The name of the object being contained.
     * @param ri (String) The URI of the Rights Issuer
     * @param ek (byte[]) The encryption key - Must be a 16-byte length array of bytes
     * @param pd (byte[]) The content of the object
     */
    public MRCCObject(String omt, String cid, String cn, String ri, byte[] ek, byte[] pd)
                                                            throws IllegalInitializationVectorException,
                                                                   IllegalMimeTypeException,
                                                                   IllegalContentIdException,
                                                                   IllegalContentNameException,
                                                                   IllegalRightsIssuerException,
                                                                   IllegalEncryptionKeyException,
                                                                   UnSupportException{
        contentId = "";
        contentName = "";
        originalMimeType = "";
        rightsIssuer = "";
        contentDescription = null;
        contentVendor = null;
        iconUri = null;
        additionalHeaders = null;
        padding = defaultPadding;
        encryptionKey = null;
        initializationVector = null;
        plainData = null;
        encryptedData = null;
        cipher = null;
        preEncryptionMode = false;

        validateInitializationVector(generateRandomBytes(ivLength));
        validateOriginalMimeType(omt);
        validateContentId(cid);
        validateContentName(cn);
        validateRightsIssuer(ri);
        validateEncryptionKey(ek);
        setPlainDataInternal(pd);
    }

    /**
     * Constructor for generating an MRCCObject with all fields.
     * All fields are validated and an exception is thrown
     * in case an invalid MRCCObject is being instantiated.
     * @param omt (String) The content mime type.
     * @param cid (String) The id of the object being contained.
     * @param cn (String) The name of the object being contained.
     * @param ri (String) The URI of the Rights Issuer
     * @param ek (byte[]) The encryption key - Must be a 16-byte length array of bytes
     * @param pd (byte[]) The content of the object
     * @param dmt (String) The mime type of this DRM message
     * @param cd (String) The description of the content
     * @param cv (String) The vendor of the content
     * @param icUri (String) A URI for content associated icon
     * @param pad (String) A padding string
     */
    public MRCCObject(String omt, String cid, String cn, String ri, byte[] ek, byte[] pd, String dmt, String cd, String cv, String icUri, String pad)
                                                            throws IllegalInitializationVectorException,
                                                                   IllegalMimeTypeException,
                                                                   IllegalContentIdException,
                                                                   IllegalContentNameException,
                                                                   IllegalRightsIssuerException,
                                                                   IllegalEncryptionKeyException,
                                                                   UnSupportException,
                                                                   IllegalContentDescriptionException,
                                                                   IllegalContentVendorException,
                                                                   IllegalUriException,
                                                                   IllegalPaddingException{
        contentId = "";
        contentName = "";
        originalMimeType = "";
        rightsIssuer = "";
        contentDescription = null;
        contentVendor = null;
        iconUri = null;
        additionalHeaders = null;
        padding = defaultPadding;
        encryptionKey = null;
        initializationVector = null;
        plainData = null;
        encryptedData = null;
        cipher = null;
        preEncryptionMode = false;

        validateInitializationVector(generateRandomBytes(ivLength));
        validateOriginalMimeType(omt);
        validateContentId(cid);
        validateContentName(cn);
        validateRightsIssuer(ri);
        validateEncryptionKey(ek);
        setPlainDataInternal(pd);
        storeOwnMimeType(dmt);
        validateContentDescription(cd);
        validateContentVendor(cv);
        validateIconUri(icUri);
        validatePadding(pad);
    }

    /**
     * Constructor for generating an MRCCObject with all fields and
     * a choice of pre-encryption mode.
     *
     * @param prem (boolean) Pre encryption mode. True - 'pd' is taken as a buffer
     * that starts with the 16 bytes IV followed by the encrypted data
     *
     * @param omt (String) The content mime type.
     * @param cid (String) The id of the object being contained.
     * @param cn (String) The name of the object being contained.
     * @param ri (String) The URI of the Rights Issuer
     * @param ek (byte[]) The encryption key - Must be a 16-byte length array of bytes
     * @param pd (byte[]) The content of the object
     * @param dmt (String) The mime type of this DRM message
     * @param cd (String) The description of the content
     * @param cv (String) The vendor of the content
     * @param icUri (String) A URI for content associated icon
     * @param pad (String) A padding string
     */
    public MRCCObject(boolean prem, String omt, String cid, String cn, String ri, byte[] ek, byte[] pd, String dmt, String cd, String cv, String icUri, String pad)
                                                            throws IllegalInitializationVectorException,
                                                                   IllegalEncryptionKeyException,
                                                                   IllegalMimeTypeException,
                                                                   IllegalContentIdException,
                                                                   IllegalContentNameException,
                                                                   IllegalRightsIssuerException,
                                                                   UnSupportException,
                                                                   IllegalContentDescriptionException,
                                                                   IllegalContentVendorException,
                                                                   IllegalUriException,
                                                                   IllegalPaddingException{
        contentId = "";
        contentName = "";
        originalMimeType = "";
        rightsIssuer = "";
        contentDescription = null;
        contentVendor = null;
        iconUri = null;
        additionalHeaders = null;
        padding = defaultPadding;
        encryptionKey = null;
        initializationVector = null;
        plainData = null;
        encryptedData = null;
        cipher = null;
        preEncryptionMode = false;

        if ((MRVObject.mode == 0)&&(prem)){
            // In pre-encryption mode, the IV comes together with the buffer (pd)
            cipher = null;
            preEncryptionMode = true;
            validateAndGetIVFromData(pd);

            if (MRVObject.mode != 0){
                validateInitializationVector(generateRandomBytes(ivLength));
            }

        }else{
            validateInitializationVector(generateRandomBytes(ivLength));
        }

        // Now set all other values to be validated
        validateOriginalMimeType(omt);
        validateContentId(cid);
        validateContentName(cn);
        validateRightsIssuer(ri);
        validateEncryptionKey(ek);
        setPlainDataInternal(pd);
        storeOwnMimeType(dmt);
        validateContentDescription(cd);
        validateContentVendor(cv);
        validateIconUri(icUri);
        validatePadding(pad);
    }

    /**
     * Allows changing the mime type of the DRM message.
     */
    static public void setOwnMimeType(String mt){
        storeOwnMimeType(mt);
    }

    /**
     * Returns the mime type of the DRM message.
     */
    static public String getOwnMimeType(){
        return ownMimeType;
    }

    /**
     * Sets the maximum length allowed for string values in the MRCCObject class
     * @param ml (int) The maximal length allowed for string values in the MRCCObject class
     */
    static public void setMaxStringLength(int ml){
        maxContentIdLength = ml;
        maxContentNameLength = ml;
        maxDescriptionLength = ml;
        maxVendorLength = ml;
        maxMimeTypeLength = ml;
        maxStringLength = ml;
    }

    /**
     * Returns the maximum length allowed for string values in the MRCCObject class
     */
    static public int getMaxStringLength(){
        return maxStringLength;
    }

    /**
     * Sets the original mimetype of the plain data.
     * @param mt (String) The original mime type
     */
    public void setOriginalMimeType(String mt) throws IllegalMimeTypeException{
        validateOriginalMimeType(mt);
    }

    /**
     * Returns the original mimetype of the plain data.
     */
    public String getOriginalMimeType(){
        return originalMimeType;
    }

    /**
     * Sets the id of the contained object.
     * @param ci (String) The ID of the data being contained.
     */
    public void setContentId(String ci) throws IllegalContentIdException{
        validateContentId(ci);
    }

    /**
     * Returns the id of the contained object.
     */
    public String getContentId(){
        return contentId;
    }

    /**
     * May be used to set the name of the object.
     * @param cn (String) The name of the object being contained
     */
    public void setContentName(String cn) throws IllegalContentNameException{
        validateContentName(cn);
    }

    /**
     * Returns the name of the object being contained.
     */
    public String getContentName(){
        return contentName;
    }

    /**
     * Sets the Rights Issuer URI of this object.
     * @param ri (String) The Rights Issuer URI of this object.
     */
    public void setRightIssuer(String ri) throws IllegalRightsIssuerException{
        validateRightsIssuer(ri);
    }

    /**
     * Returns the Rights Issuer URI of this object.
     */
    public String getRightsIssuer(){
        return rightsIssuer;
    }

    /**
     * Sets the Icon URI of this object.
     * @param ui (String) The Icon URI of this object.
     */
    public void setIconUri(String ui) throws IllegalUriException{
        validateIconUri(ui);
    }

    /**
     * Returns the Icon URI of this object.
     */
    public String getIconUri(){
        return iconUri;
    }

    /**
     * Sets the description of the contained object.
     * @param cd (String) The description of the object being contained.
     */
    public void setContentDescription(String cd) throws IllegalContentDescriptionException{
        validateContentDescription(cd);
    }

    /**
     * Returns the description of the object being contained.
     */
    public String getContentDescription(){
        return contentDescription;
    }

    /**
     * Sets the vendor of the object being contained.
     * @param cv (String) The vendor of the object being contained.
     */
    public void setContentVendor(String cv) throws IllegalContentVendorException{
        validateContentVendor(cv);
    }

    /**
     * Returns the Vendor of the object being contained.
     */
    public String getContentVendor(){
        return contentVendor;
    }

    /**
     * Add an additional header field for the object.
     * No validation is done here.
     */
    public void setAdditionalHeader(String hn, String hv){
        addAdditionalHeader(hn, hv);
    }

    /**
     * Sets the padding value of the header.
     * May be null or one of the two supported padding values.
     */
    public void setPadding(String p) throws IllegalPaddingException{
        validatePadding(p);
    }

    /**
     * Returns the padding value of the header.
     */
    public String getPadding(){
        return padding;
    }

    /**
     * Sets the encryption key being used to encrypt the data.
     * Not allowed in pre-encryption mode.
     * @param k (byte[]) The key being used to encrypt the data
     * (MUST be 16 bytes length)
     */
    public void setEncryptionKey (byte[] k) throws IllegalEncryptionKeyException{
        if ((MRVObject.mode == 0)&&(preEncryptionMode))
            throw new IllegalEncryptionKeyException(xorDecode(""));

        validateEncryptionKey(k);
    }

    /**
     * Returns the encryption key being used to encrypt the data.
     */
    public byte[] getEncryptionKey(){
        return encryptionKey;
    }

    /**
     * Sets the Initialization vector used to encrypt the data.
     * Not allowed in pre-encryption mode.
     * @param iv (byte[]) The vector being used to encrypt the data
     * (MUST be a 16-byte length array of bytes)
     */
    public void setInitializationVector(byte[] iv) throws IllegalInitializationVectorException, UnSupportException{

        if ((MRVObject.mode == 0)&&(preEncryptionMode))
            throw new IllegalInitializationVectorException(xorDecode(""));

        validateInitializationVector(iv);
    }

    /**
     * Returns the Initialization vector being used
     * to encrypt the plain data.
     */
    public byte[] getInitializationVector(){
        return initializationVector;
    }

    /**
     * Sets the original plain data of this message.
     */
    public void setPlainData(byte[] pd) {
        setPlainDataInternal(pd);
    }

    /**
     * Returns whether or not the MRCC is configured
     * to take pre encrypted data and IV as data input
     * Returns true if pre-encryption mode is on.
     */
    public boolean getPreEncryptionMode() {
        return preEncryptionMode;
    }

    /**
     * Takes the IV from the start of a corpus of data
     * (assuming it is in pre-encryption mode) and sets it.
     */
    public void validateAndGetIVFromData(byte[] dt) throws IllegalInitializationVectorException {
        byte[] tmpIv = new byte[ivLength];
        try{
            System.arraycopy(dt, 0, tmpIv, 0, ivLength);
            validateInitializationVector(tmpIv);
        }catch(Exception e){
            throw new IllegalInitializationVectorException(xorDecode(""));
        }

    }

    /**
     * Returns the plain data of this message
     * (whether plain data or from buffer, depending on mode)
     */
    public byte[] getPlainData() {
        return plainData;
    }

    /**
     * Returns the full OMA DRM binary format including
     * Binary Header + Encrypted Object (or the given buffer, depending on mode)
     * @exception UnSupportException if building the binary failed
     */
    public byte[] getBinary() throws UnSupportException{
        try{
            byte[] encryptedBody = null;

            // If on pre-encryption mode, instead of encrypting content we assume we already have encrypted data
            if ((MRVObject.mode == 0)&&(preEncryptionMode)){
                encryptedBody = copyBytesAt(new byte[plainData.length], 0, plainData);
            }else{
                if (MRVObject.mode == 0)
                    encryptedData = cipher.encrypt(getEncryptionKey(), getPlainData());
                byte[] iv = getInitializationVector();
                encryptedBody = copyBytesAt(new byte[getInitializationVector().length + encryptedData.length], 0, iv);
                encryptedBody = copyBytesAt(encryptedBody, iv.length, encryptedData);
            }

            byte[] buffer = null;
            int contentIdLength = getContentId().getBytes().length;
            int mtLength = getOriginalMimeType().getBytes().length;
            byte[] encodedHeaderLength = encodeLengthBytes(buildHeaderFields().getBytes().length);
            byte[] encodedEncBodyLength = encodeLengthBytes ( encryptedBody.length);

            byte[] headerByte = new byte[3];
            headerByte[0] = versionByte; // version
            headerByte[1] = (byte)mtLength;
            headerByte[2] = (byte)contentIdLength;

            buffer = new byte[headerByte.length + contentIdLength +
                                      mtLength + encodedHeaderLength.length +
                                      encodedEncBodyLength.length +
                                      buildHeaderFields().getBytes().length + encryptedBody.length];

            int offset = 0;
            buffer = copyBytesAt(buffer, offset, headerByte);
            offset+=headerByte.length;

            buffer = copyBytesAt(buffer, offset, getOriginalMimeType().getBytes());
            offset += getOriginalMimeType().getBytes().length;

            buffer = copyBytesAt(buffer, offset, getContentId().getBytes());
            offset+=getContentId().getBytes().length;

            buffer = copyBytesAt(buffer, offset, encodedHeaderLength);
            offset+=encodedHeaderLength.length;

            buffer = copyBytesAt(buffer, offset, encodedEncBodyLength);
            offset+=encodedEncBodyLength.length;

            buffer = copyBytesAt(buffer, offset, buildHeaderFields().getBytes());
            offset+=buildHeaderFields().getBytes().length;

            buffer = copyBytesAt(buffer, offset, encryptedBody);
            offset+=encryptedBody.length;

            if (MRVObject.mode != 0)
                UnSupportException.flag = !UnSupportException.flag;

            return buffer;

        } catch (Exception e){
            throw new UnSupportException(e.getMessage());
        }
    }

    /*
     * Sets plain unencrypted data of this object
     * @param pd (byte[]) The data of this object.
     */
    private void setPlainDataInternal(byte[] pd) {
        plainData = pd;
    }

    /*
     * Saves the mimetype of the DRM Message
     * in this very implementation.
     * @param mt (String) The mime type
     */
    static private void storeOwnMimeType(String mt){
        ownMimeType = mt;
    }

    /*
     * Validates and sets the original mime type
     */
    private void validateOriginalMimeType(String mt) throws IllegalMimeTypeException{

        if (!(MRVObject.mode == 0)||
            !(mt == null)){

            if (mt.length() > maxMimeTypeLength)
                 throw new IllegalMimeTypeException(xorDecode(""));
        }else{
            throw new IllegalMimeTypeException(xorDecode(""));
        }

        originalMimeType = mt;
    }

    /*
     * Validates and sets the encryption key
     */
    private void validateEncryptionKey(byte[] k) throws IllegalEncryptionKeyException{
        if (!(MRVObject.mode == 0)||
            !(k == null)){

            if (k.length != keyLength)
                 throw new IllegalEncryptionKeyException(xorDecode(""));
        }else{
             encryptionKey = k;
             return;
        }

        encryptionKey = k;
    }

    /*
     * Validates and sets the Rights Issuer URI string field
     */
    private void validateRightsIssuer(String ri) throws IllegalRightsIssuerException{
        if ((MRVObject.mode == 0)&&
            !(ri == null)){

            try{
                ri = UriValidator.validateUri(ri, maxStringLength);
            }catch(Exception e){
                throw new IllegalRightsIssuerException(e.getMessage());
            }
        }else{
            rightsIssuer = ri;
            return;
        }

        rightsIssuer = ri;
    }

    /*
     * Validates and sets the Icon URI string field
     */
    private void validateIconUri(String ui) throws IllegalUriException{
        if ((MRVObject.mode == 0)&&
            !(ui == null)){

            try{
                ui = UriValidator.validateUri(ui, maxStringLength);
            }catch(Exception e){
                throw new IllegalUriException(e.getMessage());
            }
        }else{
            iconUri = ui;
            return;
        }

        iconUri = ui;
    }

    /*
     * Validates and sets the initialization vector
     */
    private void validateInitializationVector(byte[] iv) throws IllegalInitializationVectorException, UnSupportException{
        if (!(MRVObject.mode == 0)||
            !(iv == null)){

            if (iv.length != ivLength)
                 throw new IllegalInitializationVectorException(xorDecode(""));
        }else{
            throw new IllegalInitializationVectorException(xorDecode(""));
        }

        try{
            if ((MRVObject.mode == 0) &&
                (cipher == null)){
                // Create the cipher class if not been alive before
                cipher = new IvCipher(iv);
            }else{
                cipher.reinitialize(iv);
            }
        }catch(Exception e){
            throw new UnSupportException(e.getMessage());
        }

        initializationVector = iv;
    }

    /*
     * Validates and sets the content id
     */
    private void validateContentId(String ci) throws IllegalContentIdException{
        try{
            UriValidator.validateUri(ci, maxContentIdLength);
        }catch(Exception e){
            throw new IllegalContentIdException(e.getMessage());
        }

        contentId = ci;
    }

    /*
     * Validates and sets the padding value
     */
    private void validatePadding(String p) throws IllegalPaddingException{
        if (!(MRVObject.mode == 0)||
            !(p == null)){
            if (!(p.equalsIgnoreCase(defaultPadding))&&!(p.equalsIgnoreCase(alternatePadding)))
                throw new IllegalPaddingException(xorDecode(""));
        }else{
            padding = p;
            return;
        }

        padding = p;
    }

    /*
     * Validates and sets the object name
     */
    private void validateContentName(String cn) throws IllegalContentNameException{
        if (!(MRVObject.mode == 0)||
            !(cn == null)){
            if (cn.length() > maxContentNameLength)
                throw new IllegalContentNameException(xorDecode(""));
        }else{
            contentName = cn;
            return;
        }

        contentName = cn;
    }

    /*
     * Validates and sets the object vendor
     */
    private void validateContentVendor(String cv) throws IllegalContentVendorException{
        if (!(MRVObject.mode == 0)||
            !(cv == null)){
            if (cv.length() > maxVendorLength)
                throw new IllegalContentVendorException(xorDecode(""));
        }else{
            contentVendor = cv;
            return;
        }

        contentVendor = cv;
    }

    /*
     * Validates and sets the content description
     */
    private void validateContentDescription(String cd) throws IllegalContentDescriptionException{
        if (!(MRVObject.mode == 0)||
            !(cd == null)){
            if (cd.length() > maxDescriptionLength)
                throw new IllegalContentDescriptionException(xorDecode(""));
        }else{
            contentDescription = cd;
            return;
        }

        contentDescription = cd;
    }

    /*
     * Adds an additional Header field to this object
     */
    private void addAdditionalHeader(String hn, String hv){
        if ((MRVObject.mode == 0)&&
            (additionalHeaders == null)){
            additionalHeaders = new Vector();
        }

        additionalHeaders.addElement(new StringBuffer().append(hn).append(xorDecode("")).append(hv).toString());
    }

    /*
     * Copies bytes from one buffer to another at an offset
     */
    private byte[] copyBytesAt(byte[] destination, int offset, byte[] source){
        System.arraycopy(source, 0, destination, offset, source.length);
        return destination;
    }

    /*
     * Constructs the header fields string to include all standard
     * fields in this object.
     */
    private String buildHeaderFields(){

        return new StringBuffer().append(xorDecode(""))
                .append(xorDecode("")).append(buildPaddingField())
                .append(buildContentNameField()).append(buildRightsIssuerField())
                .append(buildContentDescriptionField()).append(buildContentVendorField())
                .append(buildIconUriField()).append(buildAdditionalHeadersField())
                .append(new String(new byte[]{crByte, lfByte})).toString();
    }

    /*
     * Builds the Padding header field
     */
    private String buildPaddingField(){

        String res = "";

        if ((MRVObject.mode == 0)&&
            (getPadding() == null)){
            return res;
        }

        if (getPadding().equalsIgnoreCase(alternatePadding)){

            res = new StringBuffer().append(xorDecode("")).append(getPadding()).append(xorDecode("")).append(getPlainData().length).toString();

        }else if (getPadding().equalsIgnoreCase(defaultPadding)){
            res = new StringBuffer().append(xorDecode("")).append(getPadding()).toString();
        }

        return res;
    }

    /*
     * Builds the Rights Issuer URI header field
     */
    private String buildRightsIssuerField(){
        String res = "";
        if((rightsIssuer != null)&&
            (rightsIssuer.length() != 0)){
            res = new StringBuffer().append(new String(new byte[]{crByte, lfByte}))
                                     .append(xorDecode("")).append(getRightsIssuer()).toString();
        }

        return res;
    }

    /*
     * Builds the Content Description header field
     */
    private String buildContentDescriptionField(){
        String res = "";

        if ((contentDescription != null)&&
            (contentDescription.length() != 0)){
            res = new StringBuffer().append(new String(new byte[]{crByte, lfByte}))
                                     .append(xorDecode("")).append('"')
                                     .append(getContentDescription()).append('"').toString();
        }

        return res;
    }

    /*
     * Builds the Content Name header field
     */
    private String buildContentNameField(){

        String res = "";

        if ((contentName != null)&&
            (contentName.length() != 0)){
            res = new StringBuffer().append(new String(new byte[]{crByte, lfByte}))
                                     .append(xorDecode("")).append('"')
                                     .append(getContentName()).append('"').toString();
        }

        return res;
    }

    /*
     * Builds the Content Vendor header field
     */
    private String buildContentVendorField(){

        String res = "";

        if ((contentVendor != null)&&
            (contentVendor.length() != 0)){
            res = new StringBuffer().append(new String(new byte[]{crByte, lfByte}))
                                    .append(xorDecode("")).append('"')
                                    .append(getContentVendor()).append('"').toString();
        }

        return res;
    }

    /*
     * Builds the Icon URI header field
     */
    private String buildIconUriField(){

        String res = "";

        if ((iconUri != null)&&
            (iconUri.length() != 0)){
            res = new StringBuffer().append(new String(new byte[]{crByte, lfByte}))
                                     .append(xorDecode("")).append(getIconUri()).toString();
        }

        return res;
    }

    /*
     * Builds the additional header fields
     */
    private String buildAdditionalHeadersField(){

        StringBuffer sb = new StringBuffer();

        if (additionalHeaders != null){
            int i=0;
            while (i<additionalHeaders.size()){
                sb.append(new String(new byte[]{crByte, lfByte}))
                  .append((String)additionalHeaders.elementAt(i));
                i++;
            }
        }

        return sb.toString();
    }

    /*
     * Encodes a number so it may be used by OMA DRM
     */
    private static byte[] encodeLengthBytes(int val){
        String vb = Integer.toBinaryString(val);
        int arLen = (int)Math.ceil((vb.length()/7f));
        byte[] res = new byte[arLen];
        String strToEncode = "";

        for(int j=0;j<arLen;j++){

            if (j<arLen-1)
                strToEncode = vb.substring(vb.length() - 7*j - 7, vb.length() - 7*j);
            else {
                // Last byte
                strToEncode = vb.substring(0, vb.length() - 7 * (arLen-1));

                if (arLen == 1){
                    int enc = Integer.parseInt(strToEncode, 2);

                    if (MRVObject.mode != 0)
                        enc = Integer.parseInt(strToEncode, 2) + 128;

                    res[0] = (byte)enc;
                } else {
                    int enc = Integer.parseInt(strToEncode, 2) + 128;
                    res[0] = (byte)enc;
                }

                break;
            }

            if ((MRVObject.mode != 0)||(j == 0)){
               res[arLen-j-1] = (byte)Integer.parseInt(strToEncode, 2);
            } else {
               res[arLen-j-1] = (byte)Integer.parseInt(new StringBuffer().append("1").append(strToEncode).toString(), 2);
            }
        }

        return res;
    }

    /**
     * Generates a random byte array according to the specified length
     */
    private byte[] generateRandomBytes(int length){

        SecureRandom rand = new SecureRandom();
        byte[] randomBytes = new byte[length];
        rand.nextBytes(randomBytes);
        return randomBytes;
    }

    private static String xorDecode(String s){
     char[] out = s.toCharArray();
     for (int i=0; i<out.length; i++){
         out[i] ^= (char)(new int[] {42, 10, 28, 109, 63} [i % 5]);
     }
     return new String(out);
    }
}
