// Stand-in for an unknown outside type; RequestConfig only holds it in a field.
package com.codecs.common;

public class Builder {
}
