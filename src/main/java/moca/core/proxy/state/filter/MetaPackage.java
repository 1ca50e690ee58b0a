package moca.core.proxy.state.filter;

import java.lang.reflect.Method;

import moca.core.proxy.ClientInfo;
import moca.core.proxy.message.Message;

import org.apache.log4j.Logger;

/**
 * Metainformação sobre a mensagens.
 * Esta classe pode ser utilizada por ações ou expressões que querem ou necessitam de dados de 
 * clientInfo, ou mensagem.
 *
 */
public class MetaPackage {
	public static final Logger LOGGER = Logger.getLogger(MetaPackage.class);
	
	private ClientInfo clientInfo;
	private Message msg;

	/**
	 * Construtor
	 * 
	 * @param clientInfo Informações do cliente.
	 * @param msg Mensagem que está sendo processada. 
	 */
	public MetaPackage(ClientInfo clientInfo, Message msg){
		this.clientInfo = clientInfo;
		this.msg = msg;
	}	
	
	/**
	 * Informa a comunicmode do usuário.
	 * 
	 * @return comunicmode do usuário.
	 */
	private String getcommunicationmode() {return clientInfo.getCommunicationProtocol().getCommunicMode(); }
	
	/**
	 * Informa o protocolo de comunicação do usuário.
	 * 
	 * @return protocolo de comunicação do usuário.
	 */
	private String getprotocol() { return clientInfo.getCommunicationProtocol().getProtocol(); }
	
	/**
	 * Informa o tipo de dados (data) da mensagem.
	 * 
	 * @return tipo de dados (data) da mensagem.
	 */
	private String getdatatype() { return msg.getDataType(); }
	
	/**
	 * Informa o identificador do cliente (client).
	 * 
	 * @return identificador do cliente (client).
	 */
	private String getclient() { return clientInfo.getClientId(); }
	
	/**
	 * Informa o subject da mensagem.
	 * 
	 * @return subject da mensagem.
	 */
	private String getsubject() { return msg.getSubject(); }
	
	/**
	 * Recebe o nome do campo a ser recuperado e retorna o valor atribuido à ele.
	 * 
	 * @param fieldName Nome do campo a ser recuperado.
	 * @return Valor atribuído ao campo.
	 */
	public String getAttributeValue(String fieldName) {
		// The field name is lowercased and prefixed with "get", then the matching private getter
		// here is called reflectively; for example "Protocol" calls getprotocol. Unknown names or
		// errors are logged and yield null.
		try {
			Method m = getClass().getDeclaredMethod("get" + fieldName.toLowerCase(), null);
			return (String)m.invoke(this, null);
		}catch(Exception e){
			LOGGER.error("Erro ao recuperar valor para o campo " + fieldName, e);
			return null;
		}
	}	
}
