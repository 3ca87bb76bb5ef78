<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns the sample order list into rows for the mass loader; the store and the currency come in
     as stylesheet parameters. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" indent="yes"/>
  <xsl:param name="storeId" select="'0'"/>
  <xsl:param name="currency" select="'USD'"/>
  <xsl:template match="/orders">
    <sample>
      <xsl:for-each select="order">
        <orders orders_id="{@id}" member="{@customer}" totalproduct="{@total}"
                storeent_id="{$storeId}" currency="{$currency}"/>
      </xsl:for-each>
    </sample>
  </xsl:template>
</xsl:stylesheet>
