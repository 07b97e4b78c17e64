package wellavel;

import app.codec.Base64Codec;

/**
 *  Generates the XML and WBXML encodings of a content id,
 *  content encryption key and rights object.
 */
public class MRVObject implements MRVObjectInterface
{

    private static String version = "";
    private static String ownXMLMimeType = "";
    private static String ownWBXMLMimeType = "";
    private static int maxStringLength = 0xFF;
    private static char []
                lineSeparators    = new char[] { '\r', '\n' }
    ;
    private              String             contentId = ""   ;
    private              byte []            contentEncryptionKey = null ;
    private              Rights             rights = null ;
    private              RightsEncoder   wbxmlEncoder = null ;

    public static int mode = 0;

    /**
     *  Constructor to create an empty object
     */
    public MRVObject()
    {
    }

    /**
     *  Constructor to create a populated object
     */
    public MRVObject(String    contentId,
                                      byte[]  contentEncryptionKey,
                                      Rights  rights)
        throws IllegalContentIdException, IllegalRightsException,
               IllegalEncryptionKeyException
    {
        storeContentId  (contentId ) ;
        storeContentEncryptionKey(contentEncryptionKey);
        storeRights     (rights    ) ;
    }

    /**
     *  Constructor to create a populated object (and set the
     *  static version and XML MIME type at the same time)
     */
    public MRVObject( String    contentId,
                                      byte[]  contentEncryptionKey,
                                      Rights  rights,
                                      String    version,
                                      String    ownXMLMimeType)
     throws IllegalContentIdException, IllegalRightsException,
            IllegalEncryptionKeyException
    {
        storeContentId  (contentId ) ;
        storeContentEncryptionKey(contentEncryptionKey);
        storeRights     (rights    ) ;
        storeVersion(version);
        storeOwnXMLMimeType(ownXMLMimeType);
    }

    /**
     *  Generate WBXML bytes
     */
    public byte[] toWBXMLBinary() throws UnSupportException {
        RightsEncoder v = wbxmlEncoder;
        if (mode == 0) {
          if (v == null) {
            v = wbxmlEncoder = new RightsEncoder();
          }
        }
        return v.encode(this);
    }

    /**
     *  Returns the proposed MIME type for the resulting XML bytes
     */
    public static String getOwnXMLMimeType()
    {
        return ownXMLMimeType;
    }

    /**
     *  Replaces the proposed MIME type for the resulting XML
     *  bytes with the supplied one
     */
    public static void setOwnXMLMimeType(String ownXMLMimeType)
    {
        storeOwnXMLMimeType(ownXMLMimeType);
    }

    /**
     *  Returns the proposed MIME type for the resulting WBXML bytes
     */
    public static String getOwnWBXMLMimeType()
    {
        return ownWBXMLMimeType;
    }

    /**
     *  Replaces the proposed MIME type for the resulting WBXML
     *  bytes with the supplied one
     */
    public static void setOwnWBXMLMimeType(String ownWBXMLMimeType)
    {
        wellavel.MRVObject.ownWBXMLMimeType = ownWBXMLMimeType;
    }

    /**
     *  Returns the version of the MRV object which will
     *  be used at generation time
     */
    public static String getVersion()
    {
        return version;
    }

    /**
     *  Replaces the version of the MRV object which will
     *  be used at generation time with the supplied one
     */
    public static void setVersion(String version)
    {
        storeVersion(version);
    }

    /**
     *  Returns the maximum length of string elements
     */
    public static int getMaxStringLength()
    {
        return maxStringLength;
    }

    /**
     *  Replaces the maximum length of string elements
     *  with the supplied one
     */
    public static void setMaxStringLength(int maxStringLength)
    {
        wellavel.MRVObject.maxStringLength = maxStringLength;
    }

    /**
     *  Replaces the current content id by the supplied new one
     *  if the latter passes validation against the maximum string length
     */
    public                void               setContentId(String contentId)
        throws IllegalContentIdException
    {
        storeContentId(contentId);
    }

    /**
     *  Returns the contained content id
     */
    public                String               getContentId()
    {
        return contentId;
    }

    /**
     *  Replaces the current content encryption key by the supplied new one
     *  if the latter is null or 16 bytes long
     */
    public void setContentEncryptionKey( byte[] contentEncryptionKey)
     throws IllegalEncryptionKeyException
    {
        storeContentEncryptionKey(contentEncryptionKey);
    }

    /**
     *  Returns the contained content encryption key.
     */
    public                byte[]             getContentEncryptionKey()
    {
        return contentEncryptionKey;
    }

    /**
     *  Replaces the currently contained rights object by
     *  the supplied one if the latter is not empty
     */
    public                void               setRights(Rights rights)
        throws IllegalRightsException
    {
        storeRights(rights);
    }

    /**
     *  Returns the currently contained rights object
     */
    public                Rights             getRights()
    {
        return rights;
    }

    /**
     *  Generates the XML encoding of the object
     */
    public                String             toString()
    {
        return  prologueText ()
                +
                versionBlock ()
                +
                separatorText()
                +
                openingText  ()
                +
                contentIdBlock  ()
                +
                keyBlock   ()
                +
                rightsHeaderText()
                +
                rightsBlock  ()
                +
                closingText  ()
                +
                epilogueText ();
    }

    /**
     *  Generates the XML encoding of the object without
     *  the content encryption key
     */
    public                String             toString_NOCEK()
    {
        return  prologueText ()
                +
                versionBlock ()
                +
                separatorText()
                +
                openingText  ()
                +
                contentIdBlock  ()
                +
                rightsHeaderText()
                +
                rightsBlock  ()
                +
                closingText  ()
                +
                epilogueText ();
    }

    // ------------------------- Private -------------------------

    private static void               storeVersion(String version)
    {
        wellavel.MRVObject.version = version;
    }

    private static void               storeOwnXMLMimeType(String ownXMLMimeType)
    {
        wellavel.MRVObject.ownXMLMimeType = ownXMLMimeType;
    }

    private                void               storeRights(Rights rights)
        throws IllegalRightsException
    {
        if (null != rights) {
            this.rights = rights     ;
        } else {
            throw new IllegalRightsException("");
        }
    }

    private                void               storeContentId(String contentId)
        throws IllegalContentIdException
    {
        try {
         wellavel.UriValidator.validateUri(contentId, maxStringLength);
        } catch (Exception e) {
            throw new IllegalContentIdException(e.getMessage());
        }

        this.contentId = contentId ;
    }

    private void storeContentEncryptionKey( byte[] contentEncryptionKey)
     throws IllegalEncryptionKeyException
    {
        byte[] s = contentEncryptionKey;
        if (mode == 0) {
          if (s == null) {
            this.contentEncryptionKey = contentEncryptionKey;
            return;
          }
        }

        if (s.length != 16) {
          throw new IllegalEncryptionKeyException("");
        }

        this.contentEncryptionKey = contentEncryptionKey;
    }

    private String playDescription() {
        int v = mode;

        Rights r = rights;
        boolean b = r.getPlay();

        if (v == 0) {
          if (b) {
            r = rights;
            if (v == 0) {
              if (r.getPlayConstraints() == null) {
                return "";
              }
            }
          }
          r = rights;
        }

        if (v == 0) {
          b = r.getPlay();
        }

        if (b) {
          r = rights;
          if (r.getPlayConstraints() != null) {
            return
                "" + new String(lineSeparators) + rights.getPlayConstraints().toString()
                + "" + new String(lineSeparators);
          }
        }

        return "";
    }

    private String displayDescription() {
        int v = mode;

        Rights r = rights;
        boolean b = r.getDisplay();

        if (v == 0) {
          if (b) {
            r = rights;
            if (v == 0) {
              if (r.getDisplayConstraints() == null) {
                return "";
              }
            }
          }
          r = rights;
        }

        if (v == 0) {
          b = r.getDisplay();
        }

        if (b) {
          r = rights;
          if (r.getDisplayConstraints() != null) {
            return
                "" + new String(lineSeparators) + rights.getDisplayConstraints().toString()
                + "" + new String(lineSeparators);
          }
        }

        return "";
    }

    private String executeDescription() {
        int v = mode;

        Rights r = rights;
        boolean b = r.getExecute();

        if (v == 0) {
          if (b) {
            r = rights;
            if (v == 0) {
              if (r.getExecuteConstraints() == null) {
                return "";
              }
            }
          }
          r = rights;
        }

        if (v == 0) {
          b = r.getExecute();
        }

        if (b) {
          r = rights;
          if (r.getExecuteConstraints() != null) {
            return
                "" + new String(lineSeparators) + rights.getExecuteConstraints().toString()
                + "" + new String(lineSeparators);
          }
        }

        return "";
    }

    private String printDescription() {
        int v = mode;

        Rights r = rights;
        boolean b = r.getPrint();

        if (v == 0) {
          if (b) {
            r = rights;
            if (v == 0) {
              if (r.getPrintConstraints() == null) {
                return "";
              }
            }
          }
          r = rights;
        }

        if (v == 0) {
          b = r.getPrint();
        }

        if (b) {
          r = rights;
          if (r.getPrintConstraints() != null) {
            return
                "" + new String(lineSeparators) + rights.getPrintConstraints().toString()
                + "" + new String(lineSeparators);
          }
        }

        return "";
    }
    
    private                String             prologueText    ()
    {
        return "";
    }

    private                String             epilogueText    ()
    {
        return "";
    }

    private                String             versionBlock  ()
    {
        return  ""                   +
                new String(lineSeparators) +
                ( ""
                  +
                  version
                  +
                  ""
                 )
                +
                new String(lineSeparators) +
                ""         +
                new String(lineSeparators);
    }

    private                String             separatorText()
    {
        return "";
    }

    private                String             closingText   ()
    {
        return "";
    }

    private                String             openingText   ()
    {
        return "";
    }

    private                String             rightsHeaderText()
    {
        return "";
    }

    private                String             rightsBlock   ()
    {
        return  ""            +
                new String(lineSeparators) +
                playDescription ()
                +
                displayDescription()
                +
                executeDescription()
                +
                printDescription()
                +
                ""  +
                new String(lineSeparators);
    }

    private                String             contentIdBlock   ()
    {
        return  ""                   +
                new String(lineSeparators) +
                ( ""
                  +
                  contentId
                  +
                  ""
                 )
                +
                new String(lineSeparators) +
                ""            +
                new String(lineSeparators);
    }

    private                String             keyBlock    ()
    {
       if (contentEncryptionKey != null)
          return  ""                   +
                new String(lineSeparators) +
                ( ""
                  +
                  Base64Codec.encode(contentEncryptionKey)
                  +
                  ""
                )
                +
                new String(lineSeparators) +
                ""            +
                new String(lineSeparators);
       else
         return "";
    }
}
