<?xml version="1.0" encoding="UTF-8"?>
<WatPro version="4.0" patch="">
  <GridScrollPane index="0" x="0" y="0" zoom="21,10">
    <Grid name="Advanced Treatment" columns="30" rows="20">
      <Process x="1" y="4" cryptic="INFREG" reflected="false" rotation="0">
        <ProcessLabel>River Intake</ProcessLabel>
      </Process>
      <Process x="3" y="2" cryptic="INFCHM" reflected="false" rotation="0">
        <ProcessLabel>Coagulant Feed</ProcessLabel>
      </Process>
      <Process x="3" y="4" cryptic="DSECHM" reflected="false" rotation="0">
        <ProcessLabel>Coagulation</ProcessLabel>
      </Process>
      <Process x="5" y="4" cryptic="SETBAS" reflected="false" rotation="0">
        <ProcessLabel>Clarifier</ProcessLabel>
      </Process>
      <Process x="7" y="4" cryptic="MEMBRA" reflected="false" rotation="0">
        <ProcessLabel>Membranes</ProcessLabel>
      </Process>
      <Process x="9" y="4" cryptic="OZONAT" reflected="false" rotation="0">
        <ProcessLabel>Ozone</ProcessLabel>
      </Process>
      <Process x="11" y="4" cryptic="GAC" reflected="false" rotation="0">
        <ProcessLabel>GAC Contactors</ProcessLabel>
      </Process>
      <Process x="13" y="4" cryptic="UVCONT" reflected="false" rotation="0">
        <ProcessLabel>UV Reactor</ProcessLabel>
      </Process>
      <Process x="14" y="2" cryptic="INFDIS" reflected="false" rotation="0">
        <ProcessLabel>Chlorine Feed</ProcessLabel>
      </Process>
      <Process x="15" y="4" cryptic="DSEDIS" reflected="false" rotation="0">
        <ProcessLabel>Chlorination</ProcessLabel>
      </Process>
      <Process x="17" y="4" cryptic="RESERV" reflected="false" rotation="0">
        <ProcessLabel>Storage</ProcessLabel>
      </Process>
      <Process x="19" y="4" cryptic="EFFWW" reflected="false" rotation="0">
        <ProcessLabel>Distribution</ProcessLabel>
      </Process>
      <Connection name="eff_1" ratio="1.0" fromX="1" fromY="4" fromType="1" fromIndex="0" toX="3" toY="4" toType="1" toIndex="0"/>
      <Connection name="eff_2" ratio="1.0" fromX="3" fromY="2" fromType="1" fromIndex="0" toX="3" toY="4" toType="1" toIndex="0"/>
      <Connection name="eff_3" ratio="1.0" fromX="3" fromY="4" fromType="1" fromIndex="0" toX="5" toY="4" toType="1" toIndex="0"/>
      <Connection name="eff_4" ratio="1.0" fromX="5" fromY="4" fromType="1" fromIndex="0" toX="7" toY="4" toType="1" toIndex="0"/>
      <Connection name="eff_5" ratio="1.0" fromX="7" fromY="4" fromType="1" fromIndex="0" toX="9" toY="4" toType="1" toIndex="0"/>
      <Connection name="eff_6" ratio="1.0" fromX="9" fromY="4" fromType="1" fromIndex="0" toX="11" toY="4" toType="1" toIndex="0"/>
      <Connection name="eff_7" ratio="1.0" fromX="11" fromY="4" fromType="1" fromIndex="0" toX="13" toY="4" toType="1" toIndex="0"/>
      <Connection name="eff_8" ratio="1.0" fromX="13" fromY="4" fromType="1" fromIndex="0" toX="15" toY="4" toType="1" toIndex="0"/>
      <Connection name="eff_9" ratio="1.0" fromX="14" fromY="2" fromType="1" fromIndex="0" toX="15" toY="4" toType="1" toIndex="0"/>
      <Connection name="eff_10" ratio="1.0" fromX="15" fromY="4" fromType="1" fromIndex="0" toX="17" toY="4" toType="1" toIndex="0"/>
      <Connection name="eff_11" ratio="1.0" fromX="17" fromY="4" fromType="1" fromIndex="0" toX="19" toY="4" toType="1" toIndex="0"/>
    </Grid>
  </GridScrollPane>
</WatPro>
