package at.dradatro.server.comm.resources.data.auth;

/**
 * Answer to REGISTER_USER: the same fields as the login answer.
 */
public class RegisterUserResponse extends LoginUserResponse {
}
