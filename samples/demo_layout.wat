<?xml version="1.0" encoding="UTF-8"?>
<WatPro version="4.0" patch="">
  <GridScrollPane index="0" x="0" y="0" zoom="15,10">
    <SiteView title="Whole plant" x="0" y="0" width="15" height="10"/>
    <Grid name="Demo Layout" columns="30" rows="20">
      <Process x="1" y="4" cryptic="INFREG" reflected="false" rotation="0">
        <ProcessLabel>Raw Water</ProcessLabel>
      </Process>
      <Process x="3" y="4" cryptic="FLOCCU" reflected="false" rotation="0">
        <ProcessLabel>Flocculation</ProcessLabel>
      </Process>
      <Process x="5" y="4" cryptic="SETBAS" reflected="false" rotation="0">
        <ProcessLabel>Settling Basin</ProcessLabel>
      </Process>
      <Process x="7" y="4" cryptic="FILTRA" reflected="false" rotation="0">
        <ProcessLabel>Filtration</ProcessLabel>
      </Process>
      <Process x="8" y="2" cryptic="INFDIS" reflected="false" rotation="0">
        <ProcessLabel>Chlorine Feed</ProcessLabel>
      </Process>
      <Process x="9" y="4" cryptic="DSEDIS" reflected="false" rotation="0">
        <ProcessLabel>Chlorination</ProcessLabel>
      </Process>
      <Process x="11" y="4" cryptic="CLRWEL" reflected="false" rotation="0">
        <ProcessLabel>Clearwell</ProcessLabel>
      </Process>
      <Process x="13" y="4" cryptic="EFFWW" reflected="false" rotation="0">
        <ProcessLabel>Treated Water</ProcessLabel>
      </Process>
      <Connection name="eff_1" ratio="1.0" fromX="1" fromY="4" fromType="1" fromIndex="0" toX="3" toY="4" toType="1" toIndex="0"/>
      <Connection name="eff_2" ratio="1.0" fromX="3" fromY="4" fromType="1" fromIndex="0" toX="5" toY="4" toType="1" toIndex="0"/>
      <Connection name="eff_3" ratio="1.0" fromX="5" fromY="4" fromType="1" fromIndex="0" toX="7" toY="4" toType="1" toIndex="0"/>
      <Connection name="eff_4" ratio="1.0" fromX="7" fromY="4" fromType="1" fromIndex="0" toX="9" toY="4" toType="1" toIndex="0"/>
      <Connection name="eff_5" ratio="1.0" fromX="8" fromY="2" fromType="1" fromIndex="0" toX="9" toY="4" toType="1" toIndex="0"/>
      <Connection name="eff_6" ratio="1.0" fromX="9" fromY="4" fromType="1" fromIndex="0" toX="11" toY="4" toType="1" toIndex="0"/>
      <Connection name="eff_7" ratio="1.0" fromX="11" fromY="4" fromType="1" fromIndex="0" toX="13" toY="4" toType="1" toIndex="0"/>
    </Grid>
  </GridScrollPane>
</WatPro>
