package comm;

import debug.AppxDebug;

import doc.AppxToolkit;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * TResource requests a cached resource from the server
 *
 *
 */
public class TResource extends Transaction {
	String sig;
	byte[] ap=new byte[3];
	byte[] ver=new byte[2];
	byte[] cacheId=new byte[8];
	byte state;
	int ctx;
	short id;
	byte res_type;
	byte loc_type;
	byte ext;
	int len;
	String data;
	String path;
	String cacheName;

    /**
     * resource type
     */
    public static final byte type = 83;
    public static final byte RES_LOC_CLI_URL  = 1;
    public static final byte RES_LOC_CLI_FI   = 2;
    public static final byte RES_LOC_DIRECT   = 3;
    public static final byte RES_LOC_SRV_URL  = 4;
    public static final byte RES_LOC_SRV_FI   = 5;
    public static final byte RES_LOC_DSGN     = 6;
    public static final byte RES_EXT_JPG = 1;
    public static final byte RES_EXT_GIF = 2;

    private void fillBytes(byte[] dst, String src){
		int dstLen = dst.length;
		int srcLen = src.length();
		for (int i=0; i< dstLen; i++) {
			if (i<srcLen) dst[i] = (byte)src.charAt(i);
			else dst[i] = (byte)' ';
		}		
	}
    
    /**
     * This method returns the resource path name
     */
    public String getResource(){
     return this.data;   
    }

    /**
    * The TResource class constructor which takes three arguments.
    *
    * @param cacheSig The CACHE Signature
    * @param group The CACHE Group
    * @param cachePath Path for CACHE files
    */
    public TResource(String cacheSig, String group, String cachePath) {
	AppxDebug.log(1, "TResource Created cacheSig=" + cacheSig +
			", group=" + group + ", cachePath=" + cachePath );
	this.sig = cacheSig;
	StringTokenizer tokens = new StringTokenizer(cacheSig, ".");
	fillBytes(this.ap,(String) tokens.nextElement());
	fillBytes(this.ver, (String) tokens.nextElement());
	this.cacheName = (String) tokens.nextElement();
	fillBytes(this.cacheId,this.cacheName);
	this.state = Byte.decode("0x" + tokens.nextElement()).byteValue();
	tokens = new StringTokenizer(group, ".");
	this.ctx = Integer.decode("0x" + tokens.nextElement()).intValue();
	this.id = Short.decode("0x" + tokens.nextElement()).shortValue();
	this.res_type = Byte.decode("0x" + tokens.nextElement()).byteValue();
	this.path = cachePath;
    }

 private void read(){
  try {
	in.readFully(this.ap);
   in.readFully(this.ver);
   in.readFully(this.cacheId);
   this.state = in.readByte();
   this.loc_type = in.readByte();  
   this.ext = in.readByte();
   this.len = in.readInt();
	
    switch(this.loc_type){
      case RES_LOC_CLI_URL:			
      case RES_LOC_CLI_FI:
        byte[] buf = new byte[this.len];
		  in.readFully(buf);
		  this.data = AppxToolkit.byteToString(buf);
        break;
      case RES_LOC_DIRECT:
      case RES_LOC_SRV_URL:			
      case RES_LOC_SRV_FI:
      case RES_LOC_DSGN:
			this.data = this.path + (AppxToolkit.byteToString(this.ap)+AppxToolkit.byteToString(this.ver)+this.cacheName).toLowerCase();			
			switch(this.ext){
  	      case RES_EXT_JPG:
				this.data += ".dat";
				break;
  	      case RES_EXT_GIF:
				this.data += ".dat";
				break;
			default:
				this.data += ".dat";
				break;				
			}
			buf = new byte[2048];
			FileOutputStream fo = new FileOutputStream(this.data);
			int worklen = this.len;
			int block = 2048;
			try {
			while (worklen != 0) {
			    if (worklen >= 2048)
			        block = 2048;
			    else
			        block = worklen;
			    in.readFully(buf, 0, block);
			    fo.write(buf, 0, block);
			    worklen -= block;
			}			
			} finally {
			fo.close();
			}
        break;
      default:
		  int i = this.len;
		  while (i != 0) {
			  in.readByte();
			  i -= 1;
		  }
        break;
    }
        
  } catch(Exception e) {
	   System.err.println("TResource.read Error, e="+e);
	   this.data = null;
  	}  	
 }


	/**
	 * Start the TResource Transaction
	 *
	 */
	public void start() throws IOException {
		this.write();
		this.read();
	}
	  
  private void write() throws IOException {
	byte filler = 0x20; 
	try {
	out.write(this.ap);
	out.write(this.ver);
	out.write(this.cacheId);
	out.write(this.state);
	out.writeShort(this.id);
	out.writeInt(this.ctx);
	out.write(this.res_type);
	out.write(filler);
	out.write(filler);
	out.write(filler);
	} catch(Exception e) {
		System.err.println("TResource.write Error, e="+e);
		throw e;
	  	}
   }
    public static final String what_str =
	"@(#)Appx $Header: /src/cvs/joe/comm/TResource.java,v 1.1.2.5 2005/09/23 13:07:28 jdoe Exp $";

}
