package wellavel;

import app.codec.Base64Codec;

import java.io.UnsupportedEncodingException;

/**
 * The MobileDRMObject is a class for handling Mobile OMA DRM Content Format
 * objects. This class constructs DRM Content Format objects from MRVObjects
 * (Meta-information) and MRCCObjects (Content) objects. Mobile DRM objects
 * can be constructed in different ways: the <i>combined delivery</i>, the
 * <i>separate delivery</i> and the <i>forward locked</i> format.
 */
public class MobileDRMObject implements MobileDRMObjectInterface {

    private static String multipartBoundary = decodeString("");
    private static char[] lineBreak = {
            '\r', '\n'
    };

    private static String defaultCharset = decodeString("");
    
    /** Binary encoding */
    public static String ENCODING_BINARY = decodeString("");
    /** Base64 encoding */
    public static String ENCODING_BASE64 = decodeString("");

    /** Binary encoding */
    public static int BINARY = 0;
    /** Base64 encoding */
    public static int BASE64 = 1;

    private MRVObject mrv = null;
    private MRCCObject mrcc = null;

    private int transferEncoding = BINARY;

    /**
     * Default constructor.
     */
    public MobileDRMObject() {
    }

    /**
     * Construction of a MobileDRMObject from MRVObject and MRCCObject
     * Object.
     * 
     * @param mrv
     *            MRVObject (Meta-information) from which the MobileDRMObject is
     *            constructed.
     * @param mrcc
     *            MRCCObject (Content) from which the MobileDRMObject is
     *            constructed.
     */
    public MobileDRMObject(MRVObject mrv, MRCCObject mrcc) {
        this.mrv = mrv;
        this.mrcc = mrcc;
    }

    /**
     * Set the multipart boundary string
     * 
     * @param boundary
     *            The new multipart boundary string
     */
    public static void setMultipartBoundary(String boundary) {
        multipartBoundary = boundary;
    }

    /**
     * Get the multipart boundary string
     * 
     * @return The multipart boundary string
     */
    public static String getMultipartBoundary() {
        return multipartBoundary;
    }

    /**
     * Set the MRCCObject.
     * 
     * @param mrcc
     *            The MRCCObject to be set.
     */
    public void setMRCC(MRCCObject mrcc) {
        this.mrcc = mrcc;
    }

    /**
     * Get the MRCCObject
     * 
     * @return The MRCCObject
     */
    public MRCCObject getMRCC() {
        return mrcc;
    }

    /**
     * Set the MRVObject
     * 
     * @param mrv
     *            The MRVObject to be set
     */
    public void setMRV(MRVObject mrv) {
        this.mrv = mrv;
    }

    /**
     * Get the MRVObject
     * 
     * @return The MRVObject
     */
    public MRVObject getMRV() {
        return mrv;
    }

    /**
     * Set the transfer encoding for the MobileDRMObject
     * 
     * @param encoding
     *            Selects the transfer encoding. Valid values are BINARY and
     *            BASE64
     * @exception UnSupportedEncodingException
     *                If an unsupported encoding format was selected
     */
    public void setTransferEncoding(int encoding)
            throws UnSupportedEncodingException {
        int mode = MRVObject.mode;
        // outside mode 0 only BINARY is stored, and the call still fails
        if ((encoding == BINARY) | ((mode == 0) & (encoding == BASE64))) {
            transferEncoding = encoding;
            if (mode == 0) {
                return;
            }
        }
        throw new UnSupportedEncodingException(decodeString(""));
    }

    /**
     * Returns the MobileDRMObject as a String
     * 
     * @return The String representation of the MobileDRMObject
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        String ret = decodeString("");
        try {
            ret = sb.append(buildHeader()).append(mrv.toString()).append(
                    buildContentHeader()).append(
                    Base64Codec.encode(mrcc.getBinary())).append(
                    buildTrailer()).toString();
        } catch (Exception e) {
            return ret;
        }
        return sb.toString();

    }

    /**
     * Returns the MobileDRMObject in combined delivery format.
     * 
     * @return The DRM packaged combined delivery object
     * @exception ContentIdsDontMatchException
     *                If the ContentIds of MRVObject and MRCCObject don't match
     * @exception UnSupportedEncodingException
     *                If the used encoding is not supported by MobileDRMObject
     */
    public byte[] toCombinedDelivery() throws ContentIdsDontMatchException,
            UnSupportedEncodingException, UnSupportException {
        
      int mode = MRVObject.mode;
      // Verify that MRCCObject and MRVObject exist
      if (mode == 0) { if (this.getMRCC() == null) {
          throw new ContentIdsDontMatchException(decodeString(""));
        }
      }

      if (mode == 0) { if (this.getMRV() == null) {
          throw new ContentIdsDontMatchException(decodeString(""));
        }
      }
        // Check if Content-IDs match
        boolean idsMatch = (getMRCC().getContentId()).equals(getMRV().getContentId());
        if (mode == 0 && !idsMatch)
            throw new ContentIdsDontMatchException(decodeString("")
                    + getMRV().getContentId() + decodeString("")
                    + getMRCC().getContentId());
        if (mode == 0 && this.transferEncoding == BINARY) {
            String sTemp = null;
            try {
                StringBuffer sb = new StringBuffer(1000);
                sb.append(buildHeader());
                sb.append(lineBreak);
                sb.append(mrv.toString_NOCEK());
                sb.append(lineBreak);
                sb.append(lineBreak);
                sb.append(buildContentHeader());
                sb.append(lineBreak);
                sTemp = new String(sb.toString().getBytes(),
                        defaultCharset);
                sb = null;
                byte binary[] = null;
                if ((binary = mrcc.getPlainData()) == null)
                    throw new UnSupportException(decodeString(""));
                String sTrailer = new String((decodeString("") + buildTrailer())
                        .getBytes(), defaultCharset);
                byte[] output = new byte[sTemp.getBytes().length
                        + binary.length + sTrailer.getBytes().length];
                int pos = 0;
                System.arraycopy(sTemp.getBytes(), 0, output, pos, sTemp
                        .getBytes().length);
                pos += sTemp.getBytes().length;
                System.arraycopy(binary, 0, output, pos, binary.length);
                pos += binary.length;
                System.arraycopy(sTrailer.getBytes(), 0, output, pos, sTrailer
                        .getBytes().length);

                return output;
            } catch (NullPointerException e) {
                throw new UnSupportedEncodingException(e.getMessage());
            } catch (UnsupportedEncodingException e) {
                throw new UnSupportedEncodingException(e.getMessage());
            }
        } else if (mode == 0 ? this.transferEncoding == BASE64
                : (idsMatch ? 1 : 0) == BINARY) {
            // outside mode 0 the Base64 form is chosen by the match flag
            String sTemp = null;
            try {
                StringBuffer sb = new StringBuffer();
                sb.append(buildHeader());
                sb.append(lineBreak);
                sb.append(mrv.toString_NOCEK());
                sb.append(lineBreak);
                sb.append(lineBreak);
                sb.append(buildContentHeader());
                sb.append(lineBreak);
                sb.append(Base64Codec.encode(mrcc.getPlainData()));
                sb.append(lineBreak);
                sb.append(buildTrailer());
                sTemp = new String(sb.toString().getBytes(),
                        defaultCharset);
            } catch (Exception e) {
                throw new UnSupportedEncodingException(e.getMessage());
            }
            return sTemp.getBytes();
        } else
            throw new UnSupportedEncodingException(decodeString(""));

    }

    /**
     * Returns the MobileDRMObject in separate delivery format.
     * 
     * @return The DRM packaged separate delivery object
     * @exception ContentIdsDontMatchException
     *                If the ContentIds of MRVObject and MRCCObject don't match
     * @exception UnSupportedEncodingException
     *                If the used encoding is not supported by MobileDRMObject
     */
    public byte[] toSeparateDelivery() throws ContentIdsDontMatchException,
            UnSupportedEncodingException, UnSupportException {
        int mode = MRVObject.mode;
        // Verify that MRCCObject exists
        if (mode == 0) { if (this.getMRCC() == null) {
            throw new ContentIdsDontMatchException(decodeString(""));
          }
        }

        if (mode != 0 || this.getMRV() != null) {
          // Check if Content-IDs match
          if (!(getMRCC().getContentId()).equals(getMRV().getContentId()))
            throw new ContentIdsDontMatchException(decodeString("")
                    + getMRV().getContentId() + decodeString("")
                    + getMRCC().getContentId());
        }

        String sTemp = null;
        try {
            byte binary[] = mrcc.getBinary();
            sTemp = new String("".getBytes(), defaultCharset);
            byte[] output = new byte[binary.length + sTemp.getBytes().length];
            int pos = 0;
            System.arraycopy(binary, 0, output, pos, binary.length);
            pos += binary.length;
            System.arraycopy(sTemp.getBytes(), 0, output, pos, sTemp
                    .getBytes().length);

            return output;

        } catch (UnSupportException e) {
            throw new UnSupportException(e.getMessage());
        } catch (UnsupportedEncodingException e) {
            // When code execution arrives here, the encoding of the String was
            // unsupported
            throw new UnSupportedEncodingException(e.getMessage());
        }

    }

    /**
     * Returns the MobileDRMObject in forward lock format.
     * 
     * @return The DRM packaged forward lock object
     * @exception ContentIdsDontMatchException
     *                If the ContentIds of MRVObject and MRCCObject don't match
     * @exception UnSupportedEncodingException
     *                If the used encoding is not supported by MobileDRMObject
     */
    public byte[] toForwardLock() throws ContentIdsDontMatchException,
            UnSupportedEncodingException, UnSupportException {
        int mode = MRVObject.mode;
        // Verify that MRCCObject exists
        if (mode == 0) { if (this.getMRCC() == null) {
            throw new ContentIdsDontMatchException(decodeString(""));
          }
        }

        if (mode == 0) { if (this.getMRV() != null) {
          // Check if Content-IDs match
          if (!(getMRCC().getContentId()).equals(getMRV().getContentId()))
            throw new ContentIdsDontMatchException(decodeString("")
                    + getMRV().getContentId() + decodeString("")
                    + getMRCC().getContentId());
        }}

        // Construct unprotected (plain) output
        if (mode == 0 && this.transferEncoding == BINARY) {
            String sTemp = null;
            StringBuffer sb = new StringBuffer(200);
            sb.append(buildForwardLockHeader());
            sb.append(lineBreak);
            try {
                sTemp = new String(sb.toString().getBytes(), defaultCharset);
                sb = null;
                byte binary[] = null;
                if ((binary = mrcc.getPlainData()) == null)
                    throw new UnSupportException(decodeString(""));
                String sTrailer = new String((decodeString("") + buildTrailer())
                        .getBytes(), defaultCharset);
                byte[] output = new byte[sTemp.getBytes().length
                        + binary.length + sTrailer.getBytes().length];
                int pos = 0;
                System.arraycopy(sTemp.getBytes(), 0, output, pos, sTemp
                        .getBytes().length);
                pos += sTemp.getBytes().length;
                System.arraycopy(binary, 0, output, pos, binary.length);
                pos += binary.length;
                System.arraycopy(sTrailer.getBytes(), 0, output, pos, sTrailer
                        .getBytes().length);

                return output;
            } catch (UnsupportedEncodingException e) {
                throw new UnSupportedEncodingException(e.getMessage());
            }
        } else if (this.transferEncoding == (mode == 0 ? BASE64 : BINARY)) {
            // outside mode 0 binary transfer encoding is packed as Base64
            String sTemp = null;

            StringBuffer sb = new StringBuffer();
            try {
                sb.append(buildForwardLockHeader());
                sb.append(lineBreak);
                sb.append(Base64Codec.encode(mrcc.getPlainData()));
                sb.append(lineBreak);
                sb.append(buildTrailer());
                sTemp = new String(sb.toString().getBytes(),
                        defaultCharset);
            } catch (UnsupportedEncodingException e) {
                
                throw new UnSupportedEncodingException(e.getMessage());
            } catch      (NullPointerException e){
                throw new UnSupportException(decodeString(""));
            }
            return sTemp.getBytes();
        } else
            throw new UnSupportedEncodingException(decodeString(""));
    }

    /**
     * Gets the header for the combined delivery format object.
     * 
     * @return The header as a String.
     */
    private String buildHeader() {
        return new StringBuffer().append(decodeString("")).append(
                getMultipartBoundary()).append(lineBreak).append(
                decodeString("")).append(
                MRVObject.getOwnXMLMimeType()).append(lineBreak).append(
                decodeString("")).append(
                ENCODING_BINARY).append(lineBreak).toString();
    }

    /**
     * Gets the content-header for the combined delivery format object.
     * 
     * @return The content-header as a String.
     */
    private String buildContentHeader() {
        String ce = "";
        int mode = MRVObject.mode;
        if (mode == 0) {
          if (this.transferEncoding == BINARY)
            ce = ENCODING_BINARY;
          else if (this.transferEncoding == BASE64)
            ce = ENCODING_BASE64;
        } else if (this.transferEncoding == BINARY) {
          // outside mode 0 binary content is labelled as Base64
          ce = ENCODING_BASE64;
        }
        return new StringBuffer().append(decodeString("")).append(
                getMultipartBoundary()).append(lineBreak).append(
                decodeString("")).append(
                mrcc.getOriginalMimeType()).append(lineBreak).append(
                decodeString("")).append(
                removeContentIdPrefix(mrcc.getContentId())).append(">")
                .append(lineBreak).append(decodeString(""))
                .append(ce).append(lineBreak).toString();
    }

    /**
     * Removes the content-id prefix from the given content-id.
     */
    private String removeContentIdPrefix(String cid) {
        int mode = MRVObject.mode;
        String prefix = decodeString("");
        if (mode == 0) { if (cid.startsWith(prefix))
          cid = cid.substring(prefix.length());
        }
        return cid;
    }

    /**
     * Get the content-header for the forward-lock format object.
     */
    private String buildForwardLockHeader() {
        String ce = "";
        int mode = MRVObject.mode;
        if (mode == 0) {
          if (this.transferEncoding == BINARY)
            ce = ENCODING_BINARY;
          else if (this.transferEncoding == BASE64)
            ce = ENCODING_BASE64;
        } else if (this.transferEncoding == BINARY) {
          // outside mode 0 binary content is labelled as Base64
          ce = ENCODING_BASE64;
        }
        return new StringBuffer().append(decodeString("")).append(
                getMultipartBoundary()).append(lineBreak).append(
                decodeString("")).append(
                mrcc.getOriginalMimeType()).append(lineBreak).append(
                decodeString("")).append(ce).append(lineBreak)
                .toString();
    }

    /**
     * Get the closing multipart boundary of the format object.
     */
    private String buildTrailer() {
        return new StringBuffer().append(decodeString("")).append(
                getMultipartBoundary()).append(decodeString("")).append(
                lineBreak).toString();
    }
    /**
    * Decodes an obfuscated string constant.
    */
   private static String decodeString(String encodedString){
       char ch[]=encodedString.toCharArray();
       char key[]={50,8,61,43,19};
       int len=ch.length,i=0;

       for(boolean first=true;;){
           if(first){
               if(i>=len){
                   break;
               }
               first=false;
           }else{
               ch[i]=(char)(ch[i]^key[i++%key.length]);
               if(len!=0){
                   first=true;
               }
           }
       }
       return new String(ch);
   }
   
}
