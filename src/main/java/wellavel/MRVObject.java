/*
 * Holds a content id, an optional 16-byte content encryption key and a Rights object, and renders
 * them either as rights XML text or, through a RightsEncoder, as WBXML bytes. Both constructors
 * and all setters pass through private store methods that check input before assigning it. The
 * content id is checked by UriValidator against the shared maxStringLength, the key must be null
 * or exactly 16 bytes, and rights must be non-null. Version, both MIME types and the length limit
 * are static, so changing them affects every instance and every later rendering. The XML is built
 * by joining fixed fragments in a set order, each ending in CR LF.
 */
package wellavel;

import app.codec.Base64Codec;

/**
 *  Generates the XML and WBXML encodings of a content id,
 *  content encryption key and rights object.
 */
public class MRVObject implements MRVObjectInterface
{

    /**
     * This is shared by all instances and read by versionBlock each time XML is generated, so a
     * change applies to objects that already exist.
     */
    private static String version = "1.0";
    private static String ownXMLMimeType = "application/vnd.oma.drm.rights+xml";
    private static String ownWBXMLMimeType = "application/vnd.oma.drm.rights+wbxml";
    /**
     * 0xFF is 255. It is handed to UriValidator only when a content id is stored, so raising or
     * lowering it later does not recheck ids that are already held.
     */
    private static int maxStringLength = 0xFF;
    private static char []
                lineSeparators    = new char[] { '\r', '\n' }
    ;
    /**
     * It stays empty until storeContentId succeeds, so any non-empty value here has passed
     * UriValidator.
     */
    private              String             contentId = ""   ;
    /**
     * A null value means no key. keyBlock then emits nothing, and in mode 0
     * storeContentEncryptionKey accepts null.
     */
    private              byte []            contentEncryptionKey = null ;
    private              Rights             rights = null ;
    /**
     * It is created lazily by toWBXMLBinary and then reused by later calls on the same instance.
     */
    private              RightsEncoder   wbxmlEncoder = null ;

    /**
     * This is a public static value shared by all instances. The key, encoder and permission
     * branches in this class take their usual path only while it is 0.
     */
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
        // The checks run in this order: id, then key, then rights. The first invalid argument
        // throws and construction fails.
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
        // These two setters write static fields, so a successful call to this constructor changes
        // the version and XML MIME type for every instance. That happens only after the three
        // instance checks pass.
        storeVersion(version);
        storeOwnXMLMimeType(ownXMLMimeType);
    }

    /**
     *  Generate WBXML bytes
     */
    public byte[] toWBXMLBinary() throws UnSupportException {
        if (mode == 0) {
          if (wbxmlEncoder == null) {
            wbxmlEncoder = new RightsEncoder();
          }
        }
        // The encoder is given this whole object rather than individual fields.
        return wbxmlEncoder.encode(this);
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
        // There is no range check here, and the new limit only affects content ids stored after
        // this call.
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
        // This returns the stored array itself, which storeContentEncryptionKey assigned by
        // reference. Changing its bytes therefore changes the key written by later toString calls.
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
        // The blocks follow a fixed nesting: the rights root, a version context, then an agreement
        // holding an asset (uid context and optional KeyInfo) followed by the permission block.
        // rightsBlock reads rights directly, so an object built with the empty constructor needs
        // setRights before this is called.
        return  prologueText ()
                +
                versionBlock ()
                +
                agreementOpeningText()
                +
                assetOpeningText  ()
                +
                contentIdBlock  ()
                +
                keyBlock   ()
                +
                assetClosingText()
                +
                rightsBlock  ()
                +
                agreementClosingText  ()
                +
                epilogueText ();
    }

    /**
     *  Generates the XML encoding of the object without
     *  the content encryption key
     */
    public                String             toString_NOCEK()
    {
        // This matches toString step for step but leaves out keyBlock, so the KeyInfo element
        // never appears. The key itself stays stored.
        return  prologueText ()
                +
                versionBlock ()
                +
                agreementOpeningText()
                +
                assetOpeningText  ()
                +
                contentIdBlock  ()
                +
                assetClosingText()
                +
                rightsBlock  ()
                +
                agreementClosingText  ()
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
        // A null value is rejected with an empty message, and the previously held rights are kept.
        if (null != rights) {
            this.rights = rights     ;
        } else {
            throw new IllegalRightsException("");
        }
    }

    private                void               storeContentId(String contentId)
        throws IllegalContentIdException
    {
        // Any exception from the validator is rewrapped with its message as
        // IllegalContentIdException, including unchecked ones. If validation fails, the old
        // content id stays in place.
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
        // In mode 0, a null key clears any previous key and skips the length check.
        if (mode == 0) {
          if (contentEncryptionKey == null) {
            this.contentEncryptionKey = contentEncryptionKey;
            return;
          }
        }

        // The key must be exactly 16 bytes. A 15- or 17-byte array is rejected and the old key is
        // kept.
        if (contentEncryptionKey.length != 16) {
          throw new IllegalEncryptionKeyException("");
        }

        this.contentEncryptionKey = contentEncryptionKey;
    }

    /**
     * This returns one of three results. If play is granted with no constraints, it gives the
     * empty element <o-dd:play/>. If granted with constraints, it gives an open tag, then the
     * constraints' toString text, then a close tag. If not granted, it gives an empty string. The
     * constraints text is inserted unchanged, with no separator added before the closing tag.
     */
    private String playDescription() {
        boolean granted = rights.getPlay();

        if (mode == 0) {
          if (granted) {
            if (mode == 0) {
              if (rights.getPlayConstraints() == null) {
                return "<o-dd:play/>" + new String(lineSeparators);
              }
            }
          }
        }

        if (mode == 0) {
          granted = rights.getPlay();
        }

        // This is reached when play is granted with constraints, or when it is not granted. Only
        // the first case produces output.
        if (granted) {
          if (rights.getPlayConstraints() != null) {
            return
                "<o-dd:play>" + new String(lineSeparators) + rights.getPlayConstraints().toString()
                + "</o-dd:play>" + new String(lineSeparators);
          }
        }

        return "";
    }

    /**
     * This follows the same three-way rule as playDescription, using the display flag and its
     * constraints.
     */
    private String displayDescription() {
        boolean granted = rights.getDisplay();

        if (mode == 0) {
          if (granted) {
            if (mode == 0) {
              if (rights.getDisplayConstraints() == null) {
                return "<o-dd:display/>" + new String(lineSeparators);
              }
            }
          }
        }

        if (mode == 0) {
          granted = rights.getDisplay();
        }

        if (granted) {
          if (rights.getDisplayConstraints() != null) {
            return
                "<o-dd:display>" + new String(lineSeparators) + rights.getDisplayConstraints().toString()
                + "</o-dd:display>" + new String(lineSeparators);
          }
        }

        return "";
    }

    /**
     * This follows the same three-way rule as playDescription, using the execute flag and its
     * constraints.
     */
    private String executeDescription() {
        boolean granted = rights.getExecute();

        if (mode == 0) {
          if (granted) {
            if (mode == 0) {
              if (rights.getExecuteConstraints() == null) {
                return "<o-dd:execute/>" + new String(lineSeparators);
              }
            }
          }
        }

        if (mode == 0) {
          granted = rights.getExecute();
        }

        if (granted) {
          if (rights.getExecuteConstraints() != null) {
            return
                "<o-dd:execute>" + new String(lineSeparators) + rights.getExecuteConstraints().toString()
                + "</o-dd:execute>" + new String(lineSeparators);
          }
        }

        return "";
    }

    /**
     * This follows the same three-way rule as playDescription, using the print flag and its
     * constraints.
     */
    private String printDescription() {
        boolean granted = rights.getPrint();

        if (mode == 0) {
          if (granted) {
            if (mode == 0) {
              if (rights.getPrintConstraints() == null) {
                return "<o-dd:print/>" + new String(lineSeparators);
              }
            }
          }
        }

        if (mode == 0) {
          granted = rights.getPrint();
        }

        if (granted) {
          if (rights.getPrintConstraints() != null) {
            return
                "<o-dd:print>" + new String(lineSeparators) + rights.getPrintConstraints().toString()
                + "</o-dd:print>" + new String(lineSeparators);
          }
        }

        return "";
    }
    
    private                String             prologueText    ()
    {
        // The root element declares the o-ex, o-dd and ds prefixes that every later fragment
        // relies on.
        return "<o-ex:rights xmlns:o-ex=\"http://odrl.net/1.1/ODRL-EX\" xmlns:o-dd=\"http://odrl.net/1.1/ODRL-DD\" xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#/\">" + new String(lineSeparators);
    }

    private                String             epilogueText    ()
    {
        // There is no trailing line separator, so the generated text ends right after this closing
        // tag.
        return "</o-ex:rights>";
    }

    private                String             versionBlock  ()
    {
        // For example, with version "1.0" this yields three CR LF-terminated lines:
        // <o-ex:context>, then <o-dd:version>1.0</o-dd:version>, then </o-ex:context>.
        return  "<o-ex:context>"     +
                new String(lineSeparators) +
                ( "<o-dd:version>"
                  +
                  version
                  +
                  "</o-dd:version>"
                 )
                +
                new String(lineSeparators) +
                "</o-ex:context>" +
                new String(lineSeparators);
    }

    private                String             agreementOpeningText()
    {
        return "<o-ex:agreement>" + new String(lineSeparators);
    }

    private                String             agreementClosingText   ()
    {
        return "</o-ex:agreement>" + new String(lineSeparators);
    }

    private                String             assetOpeningText   ()
    {
        return "<o-ex:asset>" + new String(lineSeparators);
    }

    private                String             assetClosingText()
    {
        return "</o-ex:asset>" + new String(lineSeparators);
    }

    private                String             rightsBlock   ()
    {
        // The four actions always appear in the order play, display, execute, print. Each adds an
        // empty string when it is not granted, so with no grants only the open and close
        // permission tags remain.
        return  "<o-ex:permission>" +
                new String(lineSeparators) +
                playDescription ()
                +
                displayDescription()
                +
                executeDescription()
                +
                printDescription()
                +
                "</o-ex:permission>" +
                new String(lineSeparators);
    }

    private                String             contentIdBlock   ()
    {
        // This uses the same context wrapper as versionBlock, with the stored content id placed as
        // it is inside o-dd:uid.
        return  "<o-ex:context>"     +
                new String(lineSeparators) +
                ( "<o-dd:uid>"
                  +
                  contentId
                  +
                  "</o-dd:uid>"
                 )
                +
                new String(lineSeparators) +
                "</o-ex:context>" +
                new String(lineSeparators);
    }

    private                String             keyBlock    ()
    {
       // Any non-null key held here is 16 bytes long, because storeContentEncryptionKey lets only
       // null skip its length check. The key is Base64-encoded inside ds:KeyValue.
       if (contentEncryptionKey != null)
          return  "<ds:KeyInfo>"       +
                new String(lineSeparators) +
                ( "<ds:KeyValue>"
                  +
                  Base64Codec.encode(contentEncryptionKey)
                  +
                  "</ds:KeyValue>"
                )
                +
                new String(lineSeparators) +
                "</ds:KeyInfo>" +
                new String(lineSeparators);
       else
         return "";
    }
}
