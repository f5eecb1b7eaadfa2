package app.api;

import java.util.List;

import ve.b_2;

import xe.c_2;
import xe.e_2;
import xe.f_2;
import xe.o_2;

/**
 * Both methods run through a service that ServiceFactory builds against AppConfig's base URL.
 */
public interface AuthService {

    // Sends the value as the AkB64 form field to mobile_auth.aspx
    @e_2
    @o_2( "mobile_auth.aspx" )
    b_2<String> authenticate(
            @c_2( "AkB64" ) String encodedAuth
    );

    // Fetches the string list from NHC.json
    @f_2( "NHC.json" )
    b_2<List<String>> getNhcList();
}
