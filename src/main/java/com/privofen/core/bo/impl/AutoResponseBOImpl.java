/*
 * Turns an incoming keyword into an automatic reply for a project. check trims the keyword,
 * upper-cases it and looks up the stored auto-response. It returns either the stored text or the
 * body fetched from the URL that the auto-response holds. It also keeps an in-memory list of user
 * keys that have already received the agent-not-found reply. While a user's key is in that list, a
 * repeat of that keyword returns a marker instead of text. The three helper methods read and
 * change the list, and check calls all of them.
 */
package com.privofen.core.bo.impl;

import com.privofen.core.bo.AutoResponseBO;
import com.privofen.core.dao.H2DAO;
import com.privofen.core.dto.AutoResponse;
import com.privofen.core.socket.server.config.AutoResponseType;
import com.privofen.core.socket.server.config.KeyWordMessage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AutoResponseBOImpl implements AutoResponseBO{

	private static Logger log = LoggerFactory.getLogger(AutoResponseBOImpl.class.getName());
	/**
	 * check adds a user key the first time the agent-not-found keyword matches for it. It removes
	 * the key when any other matched keyword arrives for that same user.
	 */
	public ArrayList<String> noAgentsAvailNotify = new ArrayList<String>();

	@Autowired
	H2DAO h2DAO;
	
	@Override
	public String check(int proyectId, String keyWord, String userKey) {
		String result = null;
		log.info("proyectId :" + proyectId + " check text value :" + keyWord.toUpperCase().trim());
		// When the lookup yields null, check returns null without touching the notified list.
		AutoResponse autoResponse = h2DAO.getAutoResponse(proyectId, keyWord.toUpperCase().trim());
		
		if(autoResponse != null) {

            // Example: the first agent-not-found match for user u adds u and goes on to build the
            // reply. A second match returns the WAS-NOTIFIED marker, which the caller tests for so
            // it can skip sending.
            if (keyWord.toUpperCase().trim().equalsIgnoreCase(KeyWordMessage.AGENT_NOT_FOUND_MESSAGE)){
            	if(wasNoAgentsAvailNotify(userKey)){
            		return "WAS-NOTIFIED";
            	}else{
            		setNoAgentsAvailNotify(userKey);
            	}
            }else{
            	if(wasNoAgentsAvailNotify(userKey)){
            		removeNoAgentsAvailNotify(userKey);
            	}
            }
			
			// The stored type is upper-cased before comparing, so it matches in either case. Any
			// type other than S or E leaves result null.
			if(AutoResponseType.S.getName().equals(autoResponse.getTypeResponse().toUpperCase())) {
				log.info("message type : S");
				result = autoResponse.getMessage();
			}else if(AutoResponseType.E.getName().equals(autoResponse.getTypeResponse().toUpperCase())) {
				log.info("message type : E");
				String url =  autoResponse.getMessage().trim();
				log.info("url : " + url);
				log.info("userKey" + userKey);
				if(url != null && !url.isEmpty()) {
					// try-with-resources closes the client once the body has been read or the
					// request has failed.
					try (CloseableHttpClient client = HttpClientBuilder.create().build()) {
						
						// el userKey se codifica para que no altere los parametros de la url
						String encodedUserKey = userKey == null ? null : URLEncoder.encode(userKey, "UTF-8");
						// The user key becomes a new query string or is added after an existing
						// one. A URL without '?' gains ?userKey=abc, and one that has '?' gains
						// &userKey=abc. A null key is appended as the text null.
						if(url.indexOf("?") == -1) {
							url = url + "?userKey="+ encodedUserKey; 
						}else {
							url = url + "&userKey="+ encodedUserKey;
						}
						
					    HttpGet request = new HttpGet(url);
					    HttpResponse response = client.execute(request);

						log.info("Response Code : " + response.getStatusLine().getStatusCode());
					 
						BufferedReader rd = new BufferedReader(
							new InputStreamReader(response.getEntity().getContent()));
					 
						StringBuffer data = new StringBuffer();
						String line = "";
						// Lines are joined without their line breaks. An empty body gives null, so
						// the caller treats it the same as no reply.
						while ((line = rd.readLine()) != null) {
							data.append(line);
						}
						
						result = data.length() == 0 ? null : data.toString();
					}catch(IOException e) {
						log.info("error search url :" + autoResponse.getMessage().trim(), e);
					}
				}
				
			}
		}
		return result;
	}

	public boolean wasNoAgentsAvailNotify(String userKey){
		log.info("Vamos a verificar si ya notificamos que no hay agentes disponibles para el userKey " + userKey);
		if(noAgentsAvailNotify.contains(userKey)){
			log.info("Ya fue notificado el userKey "+userKey);
			return true;
		}else{
			log.info("No esta en la lista el userKey "+userKey);
			return false;
		}
	}

	public void setNoAgentsAvailNotify(String userKey){
		log.info("No ha sido notificado el userKey "+userKey+", lo agregamos a la lista");
		noAgentsAvailNotify.add(userKey);
	}

	public void removeNoAgentsAvailNotify(String userKey){
		log.info("Vamos a eliminar de la lista de no agentes disponibles al usuario "+userKey);
		if(noAgentsAvailNotify.contains(userKey)){
			log.info("Vamos a sacar de la pila de agentes no disponibles al usuario "+userKey+" que esta en la posicion "+noAgentsAvailNotify.indexOf(userKey));
			// indexOf finds the first occurrence, so this removes one copy of the key.
			noAgentsAvailNotify.remove(noAgentsAvailNotify.indexOf(userKey)); 
		}else{
			log.info("No se encuentra en la lista de no agentes disponibles el usuario "+userKey);
		}
	}

}
