/*
 * Sends web-service requests and turns their replies into callbacks on a delegate. sendRequest
 * maps a functionSent value to a path appended to StaticClass.WS_URL and to an HTTP method. It
 * then gives a new HttpConnection a Handler tied to that function, and every message the handler
 * receives goes to reply. reply reads msg.what: 1 reports COM_ERROR, while 2 and 200 parse the
 * body as JSON and pass its ErrorCode to the delegate. The constructor sets the delegate and
 * context once, and every request from this instance shares them.
 */
package ralranix.communication;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import ralranix.co.il.dungeon.StaticClass;

public class Communication {

	private Context context;
    //error codes
	final public static int SUCCSESS = 0;
	final public static int NOT_LOGED_IN = 17;
	final public static int WRONG_PW_2 = 26;
	final public static int WRONG_PW = 27;
    /**
     * COM_ERROR is negative and is produced only here, for transport, parse or callback failures
     * rather than a server ErrorCode.
     */
    final public static int COM_ERROR = -22;
    public  final static String versia ="1";
    private enum method { POST, GET, PUT, DELETE, POSTJSON, POSTAUTH, GETAUTH}
    public enum functionSent {
        POST_FIREBASE_TOKEN ,POST_REMOVE_FIREBASE_TOKEN,POST_GET_BUSINESS_DATA, POST_GET_BRANCH_LINKS;
    }



	public static int isTest = 1;
	CommunicationProtocol delegate;
	public Communication(CommunicationProtocol delegate, Context context)
	{
		this.context = context;

		this.delegate = delegate;

	}

	private void reply(Message msg,functionSent func)
	{
        // Stays false if parsing or the delegate call throws, which triggers the COM_ERROR
        // fallback after the try block.
        Boolean isDone=false; //was the call to the delegate succsessful

        Log.i("reply message.what=", Integer.valueOf(msg.what).toString());

	 // Defaults to 0 (SUCCSESS) when the reply carries no usable ErrorCode.
	 int ERRORCODE=0;
	 switch(msg.what)
        {
            // Only logs the start of the connection, so the delegate is not called yet.
            case 0:
            {
                Log.d("login ", "started connection");
                break;
            }
            case 1:
            {
                Log.d("fail", "fail  ");

                Log.d("reply string for fail " + func+": ", ""+msg.obj);
                if(delegate!=null)
                    delegate.response(func,COM_ERROR, null);
                ((Exception)msg.obj).printStackTrace();
                break;
            }


            // Has no break, so it falls through into the same parsing as 200.
            case 2:
            { //message recieved, may contain oroblems , check content to know
            }
            case 200: {
                JSONObject replyJson=null;
                try {
                    // If obj is not a String, the ClassCastException is caught below and the
                    // delegate gets COM_ERROR.
                    String replyString = (String)msg.obj;
                    Log.d("reply string for message"+func+": ", ""+msg.obj);

                    try{replyJson = new JSONObject(replyString);
                    }
                    catch(Exception e)
                    {
                        // For example, a bare reply of 5 becomes {"Data":5}. If the wrapped text
                        // still fails to parse, the outer catch handles it.
                        replyString= "{\"Data\":"+replyString+"}";//wrap a reply that is not a json object in a Data field
                        Log.d("reply string for message with correction to json"+func+": ", ""+replyString);

                        replyJson = new JSONObject(replyString);
                    }

                    try{
                        // A missing or non-integer field throws, and the empty catch leaves
                        // ERRORCODE at 0.
                        ERRORCODE = replyJson.getInt("ErrorCode");

                    }
                    catch(Exception e)
                    {
                    }




                    Log.d("succsess", (String) msg.obj);
                    if(delegate!=null)
                        delegate.response(func, ERRORCODE, replyJson);
                    isDone = true;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                if(!isDone && delegate!=null)
                    delegate.response(func, COM_ERROR, null); //on parse errors or crashes in delegate.
                break;
            }
        }
	}

    public void sendRequest(List<NameValuePair> values,functionSent func)
    {
        // Starts as POST. A func with no case below leaves urladr null.
        method method = ralranix.communication.Communication.method.POST;
        String urladr=null;
        switch(func){
            case POST_FIREBASE_TOKEN:
                urladr=StaticClass.WS_URL+"PostFireBaseToken";
                method = ralranix.communication.Communication.method.POST;
                break;
            case POST_REMOVE_FIREBASE_TOKEN:
                urladr=StaticClass.WS_URL+"RemoveFireBaseToken";
                method = ralranix.communication.Communication.method.POST;
                break;
            case POST_GET_BUSINESS_DATA:
                urladr= StaticClass.WS_URL+"GetBusinessData";
                method = ralranix.communication.Communication.method.POST;
                break;
            case POST_GET_BRANCH_LINKS:
                urladr= StaticClass.WS_URL+"GetBranchDetails";
                method = ralranix.communication.Communication.method.POST;
                break;

        }





        // A Handler built without a Looper binds to the calling thread's Looper. sendRequest
        // therefore needs a thread with a Looper, and reply runs on that thread.
        Handler handel = new Handler() {
            public void handleMessage(Message msg) {
                // func is captured per request, so concurrent requests report back under their own
                // function.
                reply(msg, func);

            }
        };
        switch (method)
        {
            case POSTAUTH:
            {
                new HttpConnection(handel,context).POSTAUTH(urladr,values);
                break;
            }
            case POST: {
                new HttpConnection(handel,context).post(urladr, values);
                break;
            }
            case POSTJSON:
            {
                new HttpConnection(handel,context).postjson(urladr,values);
                break;

            }
            case GET: {
                // GET and GETAUTH both append the query string built from values to the URL.
                new HttpConnection(handel,context).get(urladr + ConnectionManager.parseQueryString(values));

                break;
            }
            case GETAUTH:
            {
                new HttpConnection(handel,context).get(urladr + ConnectionManager.parseQueryString(values));

                break;
            }

            case PUT: {
                new HttpConnection(handel,context).put(urladr + ConnectionManager.parseQueryString(values));
                break;
            }
            case DELETE: {
                new HttpConnection(handel,context).delete(urladr + ConnectionManager.parseQueryString(values));
                break;
            }
        }
    }






}
