// Stand-in for the OpenFeint SDK (com.openfeint.api): the signed-in player.
package com.openfeint.api.resource;

public class CurrentUser {
}
