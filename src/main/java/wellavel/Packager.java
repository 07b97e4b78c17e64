package wellavel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.util.Random;

/**
 * Command line tool that packages an input file into Mobile DRM objects
 * (forward lock, combined delivery and separate delivery) and writes the
 * outputs selected by the command line flags.
 *
 * <p>Flags are given as pairs of flag and value. Permissions and their
 * constraints (count, start, end, interval) may be set for play, display,
 * execute and print.
 */
public class Packager {
    
    private String inputPath = null;
    private String mimeType = null;
    private String defaultHeader = decodeString("");
    private int transferEncoding = MobileDRMObject.BINARY;
    private String contentId = null;
    private String contentName = null;
    private String filePrefix = null;
    private String rightsIssuer = decodeString("");
    private String contentDescription = null;
    private String contentVendor = null;
    private String iconUri = null;
    private String padding = null;
    private byte[] initializationVector = null;
    private byte[] encryptionKey = null;
    byte[] plainData = null;    // Plain content bytes

    private Rights rights = null;

    //Instance variables for flow control
    private boolean quietMode = false;
    private boolean printRecordFlag = false;
    private boolean printFlag = false;
    private boolean writeRecordFlag = true;
    private boolean writeMrvFlag = false;
    private boolean writeXmlFlag = false;
    private boolean wbxmlFlag = false;
    private boolean binaryFlag = false;
    private boolean forwardLockFlag = false;
    private boolean separateFlag = false;
    private boolean combinedFlag = false;
    
    // Default value of -1 signifies 'not set'
    private int playCount = -1;    //Play contraints
    private String playStart = null;
    private String playEnd = null;
    private String playInterval = null;
    private int displayCount = -1;    //Display constraints
    private String displayStart = null;
    private String displayEnd = null;
    private String displayInterval = null;
    private int executeCount = -1;    //Execute constraints
    private String executeStart = null;
    private String executeEnd = null;
    private String executeInterval = null;
    private int printCount = -1;    //Print constraints
    private String printStart = null;
    private String printEnd = null;
    private String printInterval = null;

    Random random = null;
    private boolean missingRequiredFlag = false;
    
    
    /**
     * Constructor for Packager; initializes the random source
     *
     */
    public Packager() {
        random = new SecureRandom();
    }
    
    
    
    
    /**
     * Called from main(String[] argv). Parses the
     * arguments, builds the DRM objects and writes
     * the selected output files.
     *
     * @param String[] argv - the command line args
     */
    private void run(String[] argv) throws Exception {
        if(argv.length == 0) {
            printUsage();
            return;
        }
        if(argv[0].equals(decodeString(""))) {
            printUsage();
            return;
        }
        if(argv[0].equals(decodeString(""))) {
            printUsage();
            return;
        }
        if(argv[0].equals(decodeString(""))) {
            printUsage();
            return;
        }

        rights = new Rights();
        parseArgs(argv);
        if( encryptionKey == null && forwardLockFlag) {
            encryptionKey = randomBytes(16);
        }
        else if( encryptionKey == null && separateFlag) {
            encryptionKey = randomBytes(16);
        }

        if( contentId == null) {
            contentId = new StringBuffer().append(decodeString("")).append(randomHexString(16)).append(decodeString("")).toString();
        }

        if( contentName == null) {
            contentName = randomHexString(16);
        }

        // Base name for the output files; filePrefix additionally carries the suffix
        String baseName;
        if( filePrefix == null) {
                    try {
                        filePrefix = inputPath.substring(0, inputPath.indexOf("."));
                        baseName = filePrefix;
                        filePrefix += decodeString("");
                    }
                    catch(Exception e) {
                        filePrefix = inputPath + decodeString("");
                        baseName = inputPath;
                    }
        }
        else {
            baseName = filePrefix;
        }

        if( mimeType == null) {
            System.out.println(decodeString(""));
            missingRequiredFlag = true;
        }
        if( inputPath == null) {
            System.out.println(decodeString(""));
            missingRequiredFlag = true;
        }
        if( missingRequiredFlag){
            System.exit(0);
        }

        plainData = readFile(inputPath);
        try {
            if( playCount != -1 || playStart != null || playEnd != null || playInterval != null) {
                rights.setConstraints(  Rights.PLAY,
                                        playCount, // int
                                        playStart, // string 
                                        playEnd, // string
                                        playInterval); // string
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            return;
        }
        
        try {
            if( displayCount != -1 || displayStart != null || displayEnd != null || displayInterval != null) {
                rights.setConstraints(  Rights.DISPLAY,
                                        displayCount, // int
                                        displayStart, // string 
                                        displayEnd, // string
                                        displayInterval); // string
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            if( executeCount != -1 || executeStart != null || executeEnd != null || executeInterval != null) {
                rights.setConstraints(  Rights.EXECUTE,
                                        executeCount, // int
                                        executeStart, // string 
                                        executeEnd, // string
                                        executeInterval); // string
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            if( printCount != -1 || printStart != null || printEnd != null || printInterval != null) {
                rights.setConstraints(  Rights.PRINT,
                                        printCount, // int
                                        printStart, // string 
                                        printEnd, // string
                                        printInterval); // string
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            // Prepare the mrv rights object
            MRVObject mrv = new MRVObject(contentId, encryptionKey, rights);

            // Prepare the MRC object
            MRCCObject mrc = new MRCCObject(mimeType, contentId, contentName, rightsIssuer, 
                                            encryptionKey, plainData);
            if( initializationVector != null) {
                            mrc.setInitializationVector(initializationVector);
            }
            if( padding != null) {
                            mrc.setPadding(padding);
            }
            if( contentVendor != null) {
                            mrc.setContentVendor(contentVendor);
            }
            if( contentDescription != null) {
                            mrc.setContentDescription(contentDescription);
            }
            if( iconUri != null) {
                            mrc.setIconUri(iconUri);
            }
            
            // Combine rights and content into the DRM object
            MobileDRMObject obj = new MobileDRMObject(mrv, mrc);
            obj.setTransferEncoding(transferEncoding); // set the transfer encoding

            if( writeMrvFlag) {
                        // Write out the rights object as text
                        writeFile(baseName + decodeString(""), mrv.toString().getBytes());
            }
            String recordPrefix = "";
            String mrvFileName = "";
            String mrcFileName = "";
            if( writeXmlFlag) {
                mrvFileName = baseName + decodeString("");
            }
            if( writeMrvFlag) {
                recordPrefix = baseName + decodeString("");
            }
            if( forwardLockFlag) {
                writeFile(baseName + decodeString(""), obj.toForwardLock());
            }
            if( combinedFlag) {
                writeFile(baseName + decodeString(""), obj.toCombinedDelivery());
            }
            if( separateFlag) {
                writeFile(baseName + decodeString(""), obj.toSeparateDelivery());
            }
            if( writeRecordFlag) {
                DrmRecordWriter.writeRecordFromObject(inputPath, filePrefix, obj, 
                                        mrcFileName, recordPrefix, mrvFileName);
            }
            if( printRecordFlag) {
                DrmRecordWriter.printRecord(inputPath, filePrefix, mrcFileName, recordPrefix, 
                                        mrvFileName, obj);
            }
            if( wbxmlFlag) {
                writeFile(baseName + decodeString(""), mrv.toWBXMLBinary());
            }
            if( binaryFlag) {
                writeFile(baseName + decodeString(""), mrc.getBinary());
            }
            if( printFlag) {
                System.out.println(decodeString("") + obj.toString());
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  Converts a byte array to a hex string
     *
     *@param  bytes  a byte array
     *@return        a string of hex characters (lower case)
     */
    private String toHex( byte[] bytes ) {
        String hexString = "";
        String temp = "";
        if(MRVObject.mode == 0) {
            for (int ii = 0; ii < bytes.length; ii++) {
                temp = "0" + Integer.toHexString(bytes[ii]);
                hexString += temp.substring(temp.length() - 2);
            }
        }
        return hexString;
    }
    
    /**
     * Reads the command line in pairs and handles
     * flags
     *
     * @param args - the command line args
     */
    private void parseArgs(String[] args) {
        String tempFlag = "";
        try {
            if(MRVObject.mode == 0) {
                for(int i = 0; i < args.length; i+=2) {
                    tempFlag = args[i];
                    applyOption(tempFlag, args[i+1]);
                }
            }
        }
        catch(ArrayIndexOutOfBoundsException aioobe) {
            System.out.println(decodeString("") + tempFlag);
            System.exit(0);
        }
    }
    
    
    
    
    /**
     * Handles converting a hex string to a byte array
     *
     * @param fromString - the String for the hex encoded 
     *                      array.
     * @param matchLength - how of many bytes this array should
     *                    be (number of bits / 8)
     * @param exceptionName - how to describe this array
     *                      to the user if an error occurs.
     * @return byte[] - the array
     */
    public static byte[] hexToBytes(String fromString, 
                                    int matchLength, 
                                    String exceptionName) {
        
        byte[] toReturn = new byte[fromString.length() / 2];
        try {
            if(MRVObject.mode == 0) {
                for (int ii = 0; ii < toReturn.length; ii++) {
                    toReturn[ii] = (byte)((Integer.parseInt(fromString.substring(ii*2,ii*2+2), 16)));
                }
            }
        }
        catch(Exception e) {
            System.out.println(decodeString("") + exceptionName);
            System.exit(0);
        }
        if(MRVObject.mode == 0) {
            if(toReturn.length != matchLength) {
                System.out.println(decodeString("") + (matchLength * 8) + decodeString("") + exceptionName);
                System.exit(0);
            }
        }
        return toReturn;
    }
    
    
    
    /**
     * Gets a flag and a value from the arguments
     * and assigns them an instance variable.
     *
     * @param option - the flag to handle
     * @param value - the value for the flag
     */
    private void applyOption(String option, String value) {
        if(MRVObject.mode == 0) {
            if(option.equals(decodeString(""))) {
                if(inputPath != null) {
                    System.out.println(decodeString(""));
                    System.exit(0);
                }
                checkFileExists(value);
                inputPath = value;
            }
            else if(option.equals(decodeString(""))) {
                noOp(value);
                filePrefix = value;
            }
            else if(option.equals(decodeString(""))) {
                checkMaxLength(value, decodeString(""), 255);
                mimeType = value;
            }
            else if(option.equals(decodeString(""))) {
                checkMaxLength(value, decodeString(""), 255);
                contentId = decodeString("") + value;
            }
            else if(option.equals(decodeString(""))) {
                checkMaxLength(value, decodeString(""), 255);
                contentName = value;
            }
            else if(option.equals(decodeString(""))) {
                checkMaxLength(value, decodeString(""), 255);
                rightsIssuer = value;
            }
            else if(option.equals(decodeString(""))) {
                initializationVector = hexToBytes(value, 16, decodeString(""));
            }
            else if(option.equals(decodeString(""))) {
                encryptionKey = hexToBytes(value, 16, decodeString(""));
            }
            else if(option.equals(decodeString(""))) {
                transferEncoding = Integer.parseInt(value);
            }
            else if(option.equals(decodeString(""))) {
                rights.setPlay(parseBoolean(value));
            }
            else if(option.equals(decodeString(""))) {
                playCount = Integer.parseInt(value);
            }
            else if(option.equals(decodeString(""))) {
                playStart = value;
            }
            else if(option.equals(decodeString(""))) {
                playEnd = value;
            }
            else if(option.equals(decodeString(""))) {
                playInterval = value;
            }
            else if(option.equals(decodeString(""))) {
                rights.setDisplay(parseBoolean(value));
            }
            else if(option.equals(decodeString(""))) {
                displayCount = Integer.parseInt(value);
            }
            else if(option.equals(decodeString(""))) {
                displayStart = value;
            }
            else if(option.equals(decodeString(""))) {
                displayEnd = value;
            }
            else if(option.equals(decodeString(""))) {
                displayInterval = value;
            }
            else if(option.equals(decodeString(""))) {
                rights.setExecute(parseBoolean(value));
            }
            else if(option.equals(decodeString(""))) {
                executeCount = Integer.parseInt(value);
            }
            else if(option.equals(decodeString(""))) {
                executeStart = value;
            }
            else if(option.equals(decodeString(""))) {
                executeEnd = value;
            }
            else if(option.equals(decodeString(""))) {
                executeInterval = value;
            }
            else if(option.equals(decodeString(""))) {
                rights.setPrint(parseBoolean(value));
            }
            else if(option.equals(decodeString(""))) {
                printCount = Integer.parseInt(value);
            }
            else if(option.equals(decodeString(""))) {
                printStart = value;
            }
            else if(option.equals(decodeString(""))) {
                printEnd = value;
            }
            else if(option.equals(decodeString(""))) {
                printInterval = value;
            }
            else if(option.equals(decodeString(""))) {
                writeMrvFlag = parseBoolean(value);
            }
            else if(option.equals(decodeString(""))) {
                writeXmlFlag = parseBoolean(value);
            }
            else if(option.equals(decodeString(""))) {
                forwardLockFlag = parseBoolean(value);
            }
            else if(option.equals(decodeString(""))) {
                combinedFlag = parseBoolean(value);
            }
            else if(option.equals(decodeString(""))) {
                separateFlag = parseBoolean(value);
            }
            else if(option.equals(decodeString(""))) {
                binaryFlag = parseBoolean(value);
            }
            else if(option.equals(decodeString(""))) {
                quietMode = true;
            }
            else if(option.equals(decodeString(""))) {
                wbxmlFlag = parseBoolean(value);
            }
            else if(option.equals(decodeString(""))) {
                binaryFlag = parseBoolean(value);
            }
            else if(option.equals(decodeString(""))) {
                validateBoolean(value);
                padding = value;
            }
            else if(option.equals(decodeString(""))) {
                contentDescription = value;
            }
            else if(option.equals(decodeString(""))) {
                contentVendor = value;
            }
            else if(option.equals(decodeString(""))) {
                checkMaxLength(value, decodeString(""), 255);
                iconUri = value;
            }
            else if(option.equals(decodeString(""))) {
                if(value.equals("")) {
                    printRecordFlag = true;
                }
                else if(value.equals("")) {
                    printRecordFlag = true;
                    printFlag = true;
                }
                else {
                    System.out.println(decodeString(""));
                    System.exit(0);
                }
            }
            else if(option.equals(decodeString(""))) {
                writeRecordFlag = parseBoolean(value);
            }
            else {
                System.out.println(decodeString("") + option);
            }
        }
    }
    
    /**
     * Ensures that the file given on the command
     * line exists; exits otherwise.
     *
     * @param path - the path to check
     */
    private void checkFileExists(String path) {
        if(MRVObject.mode == 0) {
            if(new File(path).exists()) {
                return;
            }
            System.out.println(decodeString("") + path + decodeString(""));
            System.exit(0);
        }
        return;
    }
    
    /**
     * Test a string to make sure it is one of the
     * two accepted values. If it isn't, print a
     * message and exit.
     *
     * @param input - try to accept this input
     */
    private void validateBoolean(String input) {
        if(MRVObject.mode == 0) {
            if(input.equalsIgnoreCase(decodeString("")) || input.equalsIgnoreCase(decodeString(""))) {
                return;
            }
            System.out.println(decodeString(""));
            System.exit(0);
        }
    }
    
    
    
    /**
     * No-op for flags that have no restrictions.
     * This keeps all the flags handled in one
     * method (applyOption)
     *
     * @param input - try to accept this input
     */
    private void noOp(String input) {}
    
    /**
     * Checks the max length of a string and
     * exits with a message if it's too long
     * 
     * @param input - the string of input
     * @param flag - the name of the flag to 
     *              put in the message
     * @param maxLength - the maximum length of the
     *                  String value    
     */
    private void checkMaxLength(String input, String flag, int maxLength) {
        if(MRVObject.mode == 0) {
            if(input.length() > maxLength) {
                System.out.println(decodeString("") + flag + decodeString("") + maxLength + decodeString(""));
                System.exit(0);
            }
        }
    }
    
    /**
     * Takes a string and returns the boolean it
     * stands for. Prints a message and exits if
     * something else is given
     *
     * @param input
     * @return boolean
     */
    private boolean parseBoolean(String input) {
        if(MRVObject.mode == 0) {
            if(input.toLowerCase().equals(decodeString(""))) {
                return true;
            }
            else if(input.toLowerCase().equals(decodeString(""))) {
                return false;
            }
            else {
                System.out.println(decodeString(""));
                System.exit(0);
            }
        }
        return false;
    }
    
  
    /**
     * Prints a usage message.
     */
    private static void printUsage() {
        System.out.println(decodeString(""));
        System.out.println(decodeString(""));
        System.out.println(decodeString(""));
        System.out.println(decodeString(""));
        System.out.println(decodeString(""));
        System.out.println(decodeString(""));
        System.out.println(decodeString(""));
        System.out.println(decodeString(""));
        System.out.println(decodeString(""));
        System.out.println(decodeString(""));
        System.out.println(decodeString(""));
        System.out.println(decodeString(""));
        System.out.println(decodeString(""));
        System.out.println(decodeString("") + '"' + decodeString("") + '"');
        System.out.println(decodeString(""));
        System.out.println(decodeString(""));
        System.out.println(decodeString(""));
        System.out.println(decodeString(""));
        System.out.println(decodeString(""));
        System.out.println(decodeString(""));
        System.out.println(decodeString(""));
        System.out.println(decodeString(""));
        System.out.println(decodeString(""));
        System.out.println(decodeString(""));
        System.out.println(decodeString("") + '"' + decodeString("") + '"');
        System.out.println(decodeString("") + '"' + decodeString("") + '"');
        System.out.println(decodeString("") + '"' + decodeString("") + '"');
        System.out.println(decodeString(""));
        System.out.println(decodeString(""));
        System.out.println(decodeString("") + '"' + decodeString("") + '"');
        System.out.println(decodeString("") + '"' + decodeString("") + '"');
        System.out.println(decodeString("") + '"' + decodeString("") + '"');
        System.out.println(decodeString(""));
        System.out.println(decodeString(""));
        System.out.println(decodeString("") + '"' + decodeString("") + '"');
        System.out.println(decodeString("") + '"' + decodeString("") + '"');
        System.out.println(decodeString("") + '"' + decodeString("") + '"');
        System.out.println(decodeString(""));
        System.out.println(decodeString(""));
        System.out.println(decodeString("") + '"' + decodeString("") + '"');
        System.out.println(decodeString("") + '"' + decodeString("") + '"');
        System.out.println(decodeString("") + '"' + decodeString("") + '"');
        System.out.println(decodeString(""));
        System.out.println(decodeString(""));
    }
    
    
    
    /**
     * Reads the contents of a file into a byte[] and
     * returns the result
     *
     * @param filePath - the file's path
     * @return byte[] - the file content
     */
    private byte[] readFile(String filePath) throws Exception {
        
        File inFile = null;
        FileInputStream fis = null;
            
        inFile = new File(filePath);
        fis = new FileInputStream(inFile);

        byte[] retVal = new byte[(int)(inFile.length())];
        fis.read(retVal);
        
        fis.close();
        
        return retVal;
    }
    
    /**
     * Writes data to a file using FileOutputStream
     *
     * @param filePath - the name of the file to write
     * @param data - the byte[] to write
     */
    private void writeFile(String filePath, byte[] data) {
        try {
            File outFile = new File(filePath);
            FileOutputStream fos = new FileOutputStream(outFile);
            fos.write(data);
            fos.close();
        }
        catch(Exception e) {
            System.out.println(decodeString(""));
            System.exit(0);
        }
    }
   
   /**
    * Generates random bytes.
    *
    * @param byteNum - the number of bytes
    * @return byte[] of random bytes
    */
    private byte[] randomBytes(int byteNum) {
        byte[] bytes = new byte[byteNum];
        random.nextBytes(bytes);
        return bytes;
    }
    
    /**
     * Random hex string of specified length
     * @param size - size (bytes)
     * @return - the hex string as a ASCII string
     */
    private String randomHexString(int size) {
        return toHex(randomBytes(size));
    }
    
    
   /**
    * main for Packager
    *
    * @param String[] argv - the command line args
    */
    public static void main(String[] argv) throws Exception {
        // Create a new instance so that only non-static method calls
        // are made after this point.
        Packager packager = new Packager();
        packager.run(argv);
    }
    
    /*
      Decodes an encoded string by XORing each character
      with a key that cycles over five values by index.
    */
    private static String decodeString(String thisString) {
        char[] stringContent = thisString.toCharArray();
        int size = stringContent.length;
        int counter = 0;
        while(true) {
            if( counter >= size) {
                break;
            }
            char c = stringContent[counter];
            int offset = 96;
            switch(counter % 5) {
                case 0:
                    offset = 39;
                    break;
                case 1:
                    offset = 42;
                    break;
                case 2:
                    offset = 3;
                    break;
                case 3:
                    offset = 100;
                    break;
                default:
                    offset = 96;
            }
            char newChar = (char)(c ^ offset);
            stringContent[counter] = newChar;
            counter += 1;
        }
        return new String(stringContent);
    }
    
    
}
