package app.api;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Both methods run through a service that ServiceFactory builds against AppConfig's base URL.
 */
public interface AuthService {

    // Sends the value as the AkB64 form field to mobile_auth.aspx
    @FormUrlEncoded
    @POST( "mobile_auth.aspx" )
    Call<String> authenticate(
            @Field( "AkB64" ) String encodedAuth
    );

    // Fetches the string list from NHC.json
    @GET( "NHC.json" )
    Call<List<String>> getNhcList();
}
