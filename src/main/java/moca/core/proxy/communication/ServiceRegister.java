package moca.core.proxy.communication;

import moca.core.proxy.util.MocaProperties;
import moca.service.ds.client.ServiceAgent;

/**
 * Discovery Service Agent used by MoCA Proxy.
 * The Proxy register its MoCAServices in the Discovery Service.
 */
public class ServiceRegister extends ServiceAgent {

	/** The single instance of this class. */
	private static ServiceRegister instance = null;
	
	/** The SLP ip address. */
	private String ip = "";
	/** the SLP port. */
	private int port = -1;

	/** The default type of MoCA-SLP services. */
	public static String DEFAULT_SERVICE_TYPE = "MOCASERVICE";
	/** Default language of MoCA-SLP services. */
	public static String DEFAULT_LANGUAGE = "ENGLISH";
	
	/** Default SLP service scope. */
	public static final String DEFAULT_SCOPE = "DEFAULT";
	
	/** DS configuration */
	private static String dsAddress;
    
    /**
	 * A simple constructor.
	 */
	private ServiceRegister() throws Exception {
		// The constructor sets the SLP defaults and then requires a configured DS host. dsAddress
		// is static, shared by every caller of registerService.
		super();
		attrList = "";
		curDAServer = "";
		language = DEFAULT_LANGUAGE;
		scope = DEFAULT_SCOPE;
		serviceType = DEFAULT_SERVICE_TYPE;
		MocaProperties dsProps = new MocaProperties();
		dsAddress = dsProps.getDsServerHost();
		if (dsAddress == null)
			throw new Exception("DS not configured...");
	}
    
	/**
	 * Created lazily. If construction throws, instance stays null and the next call tries again.
	 */
	public static ServiceRegister getInstance() throws Exception {
		if (instance == null)
			instance = new ServiceRegister();
		
		return instance;
	}

	/**
     * Sets the ip of this service.
     *
     * @param ip the ip address or hostname.
     */
	public void setIP(String ip) {
		if (ip == null)
			throw new IllegalArgumentException("The IP argument cannot be null");
		
		if (ip.equals(""))
			throw new IllegalArgumentException("The mepty IP or hostname is not valid argument.");
		
		this.ip = ip;
	}
    
	/**
     * Sets the port of this service.
     *
     * @param port the port number.
     */
	public void setPort(String port) {
		if (port == null)
			throw new IllegalArgumentException("The port argument cannot be null.");
		
		if (port.equals(""))
			throw new IllegalArgumentException("The empty port number is invalid argument.");
		// A non-numeric port throws NumberFormatException here.
		int porta = Integer.parseInt(port);
		// Accepts 0 to 65536 inclusive.
		if(porta < 0 || porta > 65536)
			throw new IllegalArgumentException("The port number is invalid.");
		
		this.port = porta;
	}
    
	/**
     * Sets the keword that identifies this service.
     *
     * @param keyword: a keyword string.
     */
	public void setKeyword(String keyword) {
		if (keyword == null)
			throw new IllegalArgumentException("Null keyword argument.");
		
		if (keyword.equals(""))
			throw new IllegalArgumentException("Empty keyword argument.");
			
		this.attrList = keyword;				
			
	}
    
	/**
     * Sets the language used by this service.
     *
     * @param language: the language.
     */
	public void setLanguage(String language)  {
		if (language == null)
			 throw new IllegalArgumentException("Null language argument.");
			 
		if (language.equals(""))
			throw new IllegalArgumentException("Empty language arment.");
		
		this.language = language;
	}

	/**
     * Sets the Discovery Service used by this service.
     *
     * @param dsAddress: the implicit Discovery Service Address.
     */
	public void setDSAddress(String dsAddress) {
		if (dsAddress == null)
			throw new IllegalArgumentException("Null Discovery Service address argument.");
		
		this.curDAServer = dsAddress;
	}
	
	public static void registerService(String ip, String port, String keyword) throws Exception {
		// Registers with DEFAULT_LANGUAGE.
		registerService(ip, port, DEFAULT_LANGUAGE, keyword);		
	}

	/**
	 * Every setter validates before initService publishes anything. A bad argument throws before
	 * publishing, but setters that already ran have changed the shared instance.
	 */
	public static void registerService(String ip, String port, String language, String keyword) throws Exception {
		
		ServiceRegister instance = ServiceRegister.getInstance();
		instance.setIP(ip);
		instance.setPort(port);
		instance.setLanguage(language);
		instance.setKeyword(keyword);
		instance.setDSAddress(dsAddress);
		instance.setServiceType(DEFAULT_SERVICE_TYPE);
		instance.initService();
		
	}
	    
	/**
     * Sets the type of this service.
     *
     * @param servType: a string statement of the service type.
     */
	private void setServiceType(String servType) {
		if (servType == null)
			throw new IllegalArgumentException("The service type cannot be null.");
		
		if (servType.equals(""))
			throw new IllegalArgumentException("The service type cannot be empty.");
			
		this.serviceType = servType;
	}

	private void isAllServiceProperties() {
		if (this.attrList == null)
			throw new IllegalStateException("The service keyword was not set.");
		
		// -1 is the initial port, so this check fails until setPort has succeeded.
		if (this.port == -1)
			throw new IllegalStateException("The service port was not set.");
		
		if (this.ip == null)
			throw new IllegalStateException("The service ip address or hostname was not set.");
		
		if (this.curDAServer == null)
			throw new IllegalStateException("The Discovery Service address was not set.");
		
	}
	
    /**
     * Finishes setting the service properties.
     */
	public void initService() {
		isAllServiceProperties();
		createURL();
		instance.publService();
	}

    /**
     * Sets the service URL.
     */
	private void createURL() {
		this.url = new StringBuffer(String.valueOf(serviceType)).append("://").append(ip).append(":").append(port).toString();
	}
	
}
